/*
 * Second screen of the SMS verification flow: it shows a masked form of the number passed in the
 * "cellNum" extra and takes the six-digit code, which SmsVerificationPresenter verifies. A
 * 60-second resend countdown starts as soon as the screen opens. The resend button stays locked
 * while it runs and re-sends the code to the unmasked number once it ends. Leaving by back or the
 * title-bar button returns RESULT_OK with the seconds left in a "time" extra, which the first
 * screen uses to continue its own countdown. goToNext, reached through IdentifyCodeView, either
 * just closes the screen or opens HomeMainActivity when a user name is stored.
 */
package com.baidu.union.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.NumberKeyListener;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.commonlib.common.activity.BaseActivity;
import com.baidu.commonlib.common.widget.EditTextWithDelBt;
import com.baidu.commonlib.util.ToastUtil;
import com.baidu.commonlib.util.Utils;
import com.baidu.union.presenter.SmsVerificationPresenter;
import com.baidu.union.view.IdentifyCodeView;
import com.baidu.unionads.R;

/**
 * 手机验证吗界面
 */
public class VerificationSecondView extends BaseActivity implements
        View.OnClickListener, IdentifyCodeView {

    private EditTextWithDelBt mIdentifyCode;
    private Handler mHandler = new Handler();
    private Button mReSend;
    private Runnable mTimeRunnable;
    private Button mBottomconfirm;
    // 重新获取验证码倒计时
    private int time = 60;
    // 当前手机号字符串
    private String cellNum = "";
    /**
     * Unmasked number from the intent. Resend sends to this value, while cellNum is only for
     * display.
     */
    private String cell = "";
    private TextView description;
    private SmsVerificationPresenter mVerificationSecondPresenter;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.slide_left_in, R.anim.stay);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.verification_second);

        setTitle();
        
        // This activity serves as both context and IdentifyCodeView for the presenter.
        mVerificationSecondPresenter = new SmsVerificationPresenter(
                this, this);
        
        description = (TextView)this.findViewById(R.id.description);
        
        if (getIntent() ==null ) {
            ToastUtil.showToast(this, "系统错误");
            this.finish();
        }

        cell = getIntent().getStringExtra("cellNum");
        // Masking needs at least 11 characters: it keeps characters 0-2 and 7-10. For example,
        // 13812345678 becomes 138****5678. A shorter or missing number leaves cellNum empty, so
        // the text shows no number and resend shows an error toast.
        if (!TextUtils.isEmpty(cell) && cell.length() >= 11) {
            cellNum = cell.substring(0, 3) + "****" + cell.substring(7, 11);
        }
        description.setText("请输入手机" + cellNum
                        + "收到的短信验证码");
        mReSend = (Button) findViewById(R.id.resend);
        mReSend.setOnClickListener(this);

        mIdentifyCode = (EditTextWithDelBt) findViewById(R.id.identify_code);
        mIdentifyCode.mEditText.setHint(R.string.message_security_code);
        mIdentifyCode.mEditText.setTextSize(20);
        // Same digit-only filter as the first screen, with a text keyboard for the one
        // manufacturer string.
        mIdentifyCode.mEditText.setKeyListener(new NumberKeyListener() {

            @Override
            public int getInputType() {
                if (Build.MANUFACTURER != null
                        && Build.MANUFACTURER.equals("samsung")) {
                    return InputType.TYPE_CLASS_TEXT;
                } else {
                    return InputType.TYPE_CLASS_NUMBER;
                }
            }

            @Override
            protected char[] getAcceptedChars() {
                return new char[] { '0', '1', '2', '3', '4', '5', '6', '7', '8',
                        '9' };
            }
        });

        mBottomconfirm = (Button) findViewById(R.id.bottom_confirm);
        mBottomconfirm.setOnClickListener(this);
        mBottomconfirm.setClickable(false);
        
        // Unlike the first screen, confirm is enabled whenever the field is non-empty, with no
        // countdown gate.
        mIdentifyCode.mEditText.addTextChangedListener(new TextWatcher() {
            
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(mIdentifyCode.mEditText.getText().toString().trim().equals("")){
                    mIdentifyCode.mBt.setVisibility(View.GONE);
                    mBottomconfirm.setBackgroundResource(R.drawable.sendsms_bt_unclickable_bg);
                    mBottomconfirm.setClickable(false);
                } else {
                    mIdentifyCode.mBt.setVisibility(View.VISIBLE);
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
        
        // Each tick shows the value, locks the resend button, decrements and reposts after 1000 ms
        // while the value is >= 0. Starting from 60, the labels run from 60 down to 1 before the
        // button unlocks.
        mTimeRunnable = new Runnable() {
            @Override
            public void run() {
                String reSend = getString(R.string.resend)+"("+time+"秒)";
                mReSend.setText(reSend);
                mReSend.setClickable(false);
                mReSend.setBackgroundResource(R.drawable.verify_bt_unclickable_bg);
                time--;
                if (time >= 0) {
                    mHandler.postDelayed(this, 1000);
                } else {
                    // Resetting to 60 means the next resend starts a full countdown. If the user
                    // leaves now, 60 is returned, which the first screen ignores.
                    time=60;
                    mReSend.setText(VerificationSecondView.this.getString(R.string.advice_feedback_resend));
                    mReSend.setClickable(true);
                    mReSend.setBackgroundResource(R.drawable.verify_bt_bg);
                    mHandler.removeCallbacks(this);
                }
            }
        };
        
        // The countdown starts at once on entry, without waiting for a resend click.
        mHandler.post(mTimeRunnable);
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
        // Hands back the seconds still remaining. For example, leaving about 15 s after entry
        // returns roughly 45, and the first screen continues from there.
        Intent data = new Intent();
        data.putExtra("time", time);
        setResult(Activity.RESULT_OK, data);
        this.finish();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.bottom_confirm) {
            // 下一步
            String identifyCode = mIdentifyCode.mEditText.getText().toString()
                    .trim();
            if (isIdentifyCodeLegal(identifyCode)) {
                mVerificationSecondPresenter.verifySms(identifyCode);
            }
        } else if (id == R.id.resend) {
            // 重新发送验证码
            if (!cellNum.equals("")) {
                mVerificationSecondPresenter.sendSms(cell);
                // Restarts the countdown from the current value of time, which is 60 after a
                // finished countdown.
                mHandler.post(mTimeRunnable);
            } else {
                ToastUtil.showToast(this, "系统错误");
            }
        }
    }

    @Override
    public boolean isIdentifyCodeLegal(String identifyCode) {
        // A code is accepted only at exactly 6 characters. Otherwise a toast is shown and nothing
        // is sent.
        if (identifyCode.length() == 6) {
            return true;
        } else {
            ToastUtil.showToast(this, getString(R.string.verification_code_error));
            return false;
        }
    }

    @Override
    public void finish() {
        super.finish();
        // 设置activity的切换效果
        overridePendingTransition(R.anim.stay, R.anim.slide_right_out);
    }

    @Override
    public void resetState() {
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
        mProgressDialog = loadingProgress(this, getString(R.string.verification_progress_dialog));
    }

    @Override
    public void goToNext() {
        getIntent().getBooleanExtra("isLogout", false);

        // Without a stored user name the screen just closes. No result is set on this path, so the
        // first screen's RESULT_OK check skips the countdown.
        if (TextUtils.isEmpty(Utils.getUserName(this))) {
            this.finish();
        } else {
            Intent indent = new Intent(VerificationSecondView.this,
                    HomeMainActivity.class);
            startActivity(indent);
            this.finish();
        }
    }
    
    @Override
    public void goToLogin() {
        Intent intent = new Intent();
        intent.setClass(this, LoginActivity.class);
        this.startActivity(intent);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Same result as the title-bar back button, so either exit hands the countdown
                // back.
                Intent data = new Intent();
                data.putExtra("time", time);
                setResult(Activity.RESULT_OK, data);
                this.finish();
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    
    @Override
    protected void onDestroy() {
        // Cancels any pending tick before the views go away.
        mHandler.removeCallbacks(mTimeRunnable);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        super.onDestroy();
    }
}
