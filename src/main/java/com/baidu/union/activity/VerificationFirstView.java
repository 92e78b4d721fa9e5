/*
 * First screen of the SMS verification flow: the user types a mobile number, and a confirm button
 * asks SendSmsPresenter to send a code to it. Typing enables the button only when the field is
 * non-empty and no resend countdown is running. goToNext, reached through the CellNumView
 * interface, re-checks the number and opens VerificationSecondView for a result, passing the
 * number and the isLogout flag. When that screen returns, the seconds it reports in the "time"
 * extra restart a one-second countdown here that locks the button until it reaches zero. The back
 * key and the title-bar back button both open LoginActivity and close this screen.
 */
package com.baidu.union.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.NumberKeyListener;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.baidu.commonlib.common.ApiException;
import com.baidu.commonlib.common.activity.BaseActivity;
import com.baidu.commonlib.common.bean.SendSmsResponse;
import com.baidu.commonlib.common.iview.NetCallBack;
import com.baidu.commonlib.common.widget.EditTextWithDelBt;
import com.baidu.commonlib.util.ToastUtil;
import com.baidu.union.presenter.SendSmsPresenter;
import com.baidu.union.view.CellNumView;
import com.baidu.unionads.R;

/**
 * 第一次输入手机号界面
 */
public class VerificationFirstView extends BaseActivity implements
        View.OnClickListener, NetCallBack<SendSmsResponse>, CellNumView {

    /**
     * Request code for VerificationSecondView; onActivityResult only reads the countdown when this
     * code comes back.
     */
    private static final int REQUEST_CODE = 0;
    private EditTextWithDelBt cellEdit;
    private Button mBottomconfirm;
    private SendSmsPresenter mVerificationPresenter;
    /**
     * Seconds left on the send countdown, taken from the second screen. Zero means idle, and the
     * text watcher only re-enables the confirm button while it is zero.
     */
    private int time = 0;
    /**
     * A no-argument Handler binds to the looper of the thread that creates the activity, so the
     * countdown runs on the UI thread.
     */
    private Handler mHandler = new Handler();
    private Runnable mTimeRunnable;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.slide_left_in, R.anim.stay);
        // Must run before setContentView, or the window feature request is rejected.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        if (getIntent() == null) {
            ToastUtil.showToast(this, "系统错误");
            this.finish();
        }

        setContentView(R.layout.verification_first);

        setTitle();

        // This activity fills all three constructor arguments, since it implements both
        // NetCallBack<SendSmsResponse> and CellNumView.
        mVerificationPresenter = new SendSmsPresenter(this, this, this);

        cellEdit = (EditTextWithDelBt) findViewById(R.id.cellEt);
        cellEdit.mEditText.setTextSize(20);
        cellEdit.mEditText.setHint(this.getString(R.string.put_in_cell_num));
        // getAcceptedChars limits input to the digits 0-9. getInputType only chooses which soft
        // keyboard class is shown.
        cellEdit.mEditText.setKeyListener(new NumberKeyListener() {

            @Override
            public int getInputType() {
                // For the manufacturer string checked here, a text keyboard is requested instead
                // of a numeric one. The accepted-character filter still drops any non-digit.
                if (Build.MANUFACTURER != null && Build.MANUFACTURER.equals("samsung")) {
                    return InputType.TYPE_CLASS_TEXT;
                } else {
                    return InputType.TYPE_CLASS_NUMBER;
                }
            }

            @Override
            protected char[] getAcceptedChars() {
                return new char[] {
                        '0', '1', '2', '3', '4', '5', '6', '7', '8', '9'
                };
            }
        });

        mBottomconfirm = (Button) findViewById(R.id.bottom_confirm);
        mBottomconfirm.setOnClickListener(this);
        mBottomconfirm.setClickable(false);

        cellEdit.mEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // An empty field (after trim) hides the delete button and disables confirm. A
                // non-empty field enables it only when time is 0. While a countdown runs, typing
                // leaves the button as the countdown set it.
                if (cellEdit.mEditText.getText().toString().trim().equals("")) {
                    cellEdit.mBt.setVisibility(View.GONE);
                    mBottomconfirm.setBackgroundResource(R.drawable.sendsms_bt_unclickable_bg);
                    mBottomconfirm.setClickable(false);
                } else if (!cellEdit.mEditText.getText().toString().trim().equals("") && time == 0) {
                    cellEdit.mBt.setVisibility(View.VISIBLE);
                    mBottomconfirm.setBackgroundResource(R.drawable.sendsms_bt_bg);
                    mBottomconfirm.setClickable(true);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Each run shows the current value, then decrements it and reposts after 1000 ms while the
        // value is still >= 0. Example with time=3: the labels 3, 2 and 1 are shown. The run that
        // shows 0 takes time to -1, resets it to 0 and restores the plain label and the clickable
        // state.
        mTimeRunnable = new Runnable() {
            @Override
            public void run() {
                mBottomconfirm.setText(VerificationFirstView.this.getString(R.string.get_verification_code) + "(" + time
                        + "秒)");
                mBottomconfirm.setClickable(false);
                mBottomconfirm.setBackgroundResource(R.drawable.sendsms_bt_unclickable_bg);
                time--;
                if (time >= 0) {
                    mHandler.postDelayed(this, 1000);
                } else {
                    time = 0;
                    mBottomconfirm.setText(R.string.get_verification_code);
                    mBottomconfirm.setClickable(true);
                    mBottomconfirm.setBackgroundResource(R.drawable.sendsms_bt_bg);
                    mBottomconfirm.removeCallbacks(this);
                }
            }
        };
        // Resizes the layout for the keyboard and opens the keyboard on entry. onDestroy switches
        // it back to hidden.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                | WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
    }

    private void setTitle() {
        getTitleContext();
        setTitle(getString(R.string.verification_title));
        setLeftButtonDrawable(R.drawable.topbar_arrow_return_selector);
    }

    @Override
    public void onTitleBarLeftButtonClick(View view) {
        // Opens LoginActivity directly instead of returning to whatever was underneath, then
        // closes this screen.
        Intent indent = new Intent(this, LoginActivity.class);
        startActivity(indent);
        this.finish();
    }

    @Override
    public void onReceivedData(SendSmsResponse data) {

    }

    @Override
    public void onReceivedDataFailed(long requestId) {
        // A failed request only dismisses the progress dialog, leaving the typed number in place.
        this.resetState();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.bottom_confirm) {
            String cellNumStr = cellEdit.mEditText.getText().toString().trim();
            // Validation shows its own error toast, so an invalid number simply sends nothing.
            if (isCellNumLegal(cellNumStr)) {
                mVerificationPresenter.sendSms(cellNumStr);
            }
        }
    }

    @Override
    public boolean isCellNumLegal(String cellNumStr) {
        // Only the length is checked: exactly 11 characters. The key listener already admits
        // nothing but digits.
        if (cellNumStr.length() == 11) {
            return true;
        } else {
            ToastUtil.showToast(this, R.string.put_in_legal_cell_num_error);
            return false;
        }
    }

    @Override
    public void finish() {
        // Every close path gets the slide-out animation. overridePendingTransition has to follow
        // super.finish() to apply.
        super.finish();
        // 设置activity的切换效果
        overridePendingTransition(R.anim.stay, R.anim.slide_right_out);
    }

    @Override
    public void resetState() {
        // The dialog is not touched once the activity is finishing. Any exception from dismiss is
        // printed and swallowed.
        if (!this.isFinishing()) {
            try {
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void setProgressDialog() {
        mProgressDialog = loadingProgress(this, this.getString(R.string.verification_progress_dialog));
    }

    @Override
    public void goToNext() {
        // The number is read again and re-validated when navigating, so it cannot have changed
        // since the click.
        String cellNumStr = cellEdit.mEditText.getText().toString().trim();
        if (!isCellNumLegal(cellNumStr)) {
            return;
        }
        Intent intent = getIntent();
        boolean logout = false;
        if (intent != null) {
            // isLogout defaults to false when the extra or the intent is missing. It is forwarded
            // unchanged to the second screen.
            logout = intent.getBooleanExtra("isLogout", false);
        }
        Intent indent = new Intent(VerificationFirstView.this, VerificationSecondView.class);
        indent.putExtra("cellNum", cellNumStr);
        indent.putExtra("isLogout", logout);
        // Started for a result so the second screen can hand back its remaining countdown.
        startActivityForResult(indent, REQUEST_CODE);
    }

    @Override
    public void onSuccess(Object obj) {
        super.onSuccess(obj);
        this.resetState();
    }

    @Override
    public void onError(ApiException e) {
        super.onError(e);
        this.resetState();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CODE && data != null) {
                // Only values strictly between 0 and 60 restart the countdown. For example, 45
                // shows 45 down to 1. The second screen reports 60 once its own countdown has
                // ended, so 60 leaves the button idle.
                time = data.getIntExtra("time", 0);
                if (time > 0 && time < 60) {
                    mHandler.post(mTimeRunnable);
                }
            }
        }
    }

    @Override
    public void goToLogin() {
        // Opens the login screen without finishing this one.
        Intent intent = new Intent();
        intent.setClass(this, LoginActivity.class);
        this.startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // Removes any pending tick so the runnable does not touch views after destruction.
        mHandler.removeCallbacks(mTimeRunnable);
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Back behaves like the title-bar button. Returning true consumes the key, and
                // other keys get the default handling.
                Intent indent = new Intent(this, LoginActivity.class);
                startActivity(indent);
                this.finish();
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
