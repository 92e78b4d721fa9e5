/*
 * Final recovery step: the user enters a new password twice, and if both entries match it is sent
 * to the server. It goes with the inherited userName and the token and session id carried in the
 * launch intent. The confirm button stays disabled until both fields are non-blank, and a mismatch
 * only shows a toast. The activity is its own network callback: a response with code 0 shows a
 * success toast, opens LoginActivity with the user name and closes this page, while a failure only
 * hides the waiting dialog.
 */
package com.baidu.union.activity.forgetpassword;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;

import com.baidu.commonlib.DataManager;
import com.baidu.commonlib.common.iview.NetCallBack;
import com.baidu.commonlib.common.widget.EditTextWithDelBt;
import com.baidu.commonlib.util.ToastUtil;
import com.baidu.union.activity.LoginActivity;
import com.baidu.union.bean.ForgetPasswordBaseResponse;
import com.baidu.union.presenter.ChangePasswordPresenter;
import com.baidu.unionads.R;

/**
 * @Package: com.baidu.union.activity.forgetpassword
 * @ClassName: ForgetPassFourthView
 * @Description: 重新设置登陆密码
 */

public class ForgetPassFourthView extends ForgetPasswordBaseView
        implements View.OnClickListener, NetCallBack<ForgetPasswordBaseResponse> {

    /**
     * Token from the SMS-code check on the previous page, read from "token_key" and sent with the
     * password change.
     */
    private String token;
    private String passStr;
    private String sessionId;
    private EditTextWithDelBt newPass; // 新密码
    private EditTextWithDelBt secondPass; //第二次密码
    private Button confirmBtn;
    private ChangePasswordPresenter changePasswordPresenter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        // Runs after initView, because the extras are needed only once confirm is tapped.
        parseIntentOther();
        overridePendingTransition(R.anim.slide_left_in, 0);
    }

    @Override
    protected int getContentViewResID() {
        return R.layout.forget_pass_fourth_layout;
    }

    /**
     * 解析传递来的数据
     */
    private void parseIntentOther() {
        Intent intent = getIntent();
        // Without an intent there is no token or session id, so the page closes.
        if (intent == null) {
            finish();
            return;
        }
        sessionId = intent.getStringExtra("session_id_key");
        token = intent.getStringExtra("token_key");

    }


    private TextWatcher unClickListener = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            // Enables confirm only when both password fields are non-blank after trimming; both
            // fields share this watcher.
            if (newPass != null && newPass.mEditText.getText().toString().trim().equals("")) {
                confirmBtn.setEnabled(false);
            } else if (secondPass != null && secondPass.mEditText.getText().toString().trim().equals("")) {
                confirmBtn.setEnabled(false);
            } else {
                confirmBtn.setEnabled(true);
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    };

    private void initView() {
        setTitle();

        newPass = (EditTextWithDelBt) findViewById(R.id.new_password);
        secondPass = (EditTextWithDelBt) findViewById(R.id.new_password_2);

        newPass.mEditText.setHint(R.string.forget_password_new_pass_hint);
        secondPass.mEditText.setHint(R.string.forget_password_new_pass2_hint);

        confirmBtn = (Button) findViewById(R.id.button1);
        confirmBtn.setEnabled(false);
        confirmBtn.setOnClickListener(this);

        // Both fields mask their input as passwords.
        newPass.mEditText.setInputType(InputType.TYPE_CLASS_TEXT |
                InputType.TYPE_TEXT_VARIATION_PASSWORD);
        secondPass.mEditText.setInputType(InputType.TYPE_CLASS_TEXT |
                InputType.TYPE_TEXT_VARIATION_PASSWORD);
        newPass.mEditText.addTextChangedListener(unClickListener);
        secondPass.mEditText.addTextChangedListener(unClickListener);
    }

    private void setTitle() {
        getTitleContext();
        setLeftButtonDrawable(R.drawable.topbar_arrow_return_selector);
        setRightButtonText(R.string.no);
        setHeaderTxt(R.string.forget_password_fourth_title);
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.button1: {
                // Both entries must be equal strings. Only then is the first one stored in passStr
                // and sent.
                if (newPass != null && secondPass != null && newPass.getInputText().equals(secondPass.getInputText())) {
                    passStr = newPass.getInputText();
                    changePassword();
                } else {
                    ToastUtil.showToast(DataManager.getInstance().getContext(), getString(R.string.forget_password_pass_unsame_toast));
                }
            }
            break;
            default:
                break;
        }
    }

    /**
     * 重新设置密码
     */
    private void changePassword() {
        showWaitingDialog();
        if (changePasswordPresenter == null)
            changePasswordPresenter = new ChangePasswordPresenter(this);
        changePasswordPresenter.changePassword(userName, passStr, token, sessionId);
    }

    @Override
    public void onReceivedData(ForgetPasswordBaseResponse data) {
        hideWaitingDialog();
        if (data != null) {
            // Code 0 means success. Any other code leaves the user on this page with the dialog
            // closed.
            if (data.getCode() == 0) {
                ToastUtil.showToast(DataManager.getInstance().getContext(),getString(R.string.forget_password_change_psw_succeed));

                Intent intent = new Intent();
                intent.setClass(DataManager.getInstance().getContext(), LoginActivity.class);
                intent.putExtra("username_key", userName);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_right_in, R.anim.slide_up_out);
                // finish removes this page from the back stack after LoginActivity has been
                // started.
                finish();
            }
        }
    }

    @Override
    public void onReceivedDataFailed(long statusCode) {
        // A failure shows nothing beyond closing the dialog, and both fields keep their contents.
        hideWaitingDialog();
    }


}
