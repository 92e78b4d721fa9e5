/*
 * Second recovery step: collects a phone number and asks the server to send an SMS code for the
 * inherited userName, using the session id handed over by the first page. The next button is
 * enabled only while the phone field holds non-blank text. The activity is its own network
 * callback. A response with code 0 opens ForgetPassThirdView with the user name, session id and
 * phone number, and a failure is only logged with its status code.
 */
package com.baidu.union.activity.forgetpassword;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;

import com.baidu.commonlib.DataManager;
import com.baidu.commonlib.common.iview.NetCallBack;
import com.baidu.commonlib.common.widget.EditTextWithDelBt;
import com.baidu.commonlib.util.LogUtil;
import com.baidu.union.bean.ForgetPasswordBaseResponse;
import com.baidu.union.presenter.SmsCodePresenter;
import com.baidu.unionads.R;

/**
 * @Package: com.baidu.union.activity.forgetpassword
 * @ClassName: ForgetPassSecondView
 * @Description: 忘记密码，输入手机号view
 */

public class ForgetPassSecondView extends ForgetPasswordBaseView implements View.OnClickListener, NetCallBack<ForgetPasswordBaseResponse> {
    private static final String TAG = "ForgetPassSecondView";

    private EditTextWithDelBt userPhoneTxt;
    private Button nextBtn;
    private String sessionId;
    private boolean animationFlag = false;
    private SmsCodePresenter getSMSCodePresenter;
    /**
     * Phone number captured when next is tapped. It is kept so the success callback can pass it on
     * to the SMS-code page.
     */
    private String phone;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        // Read after the views exist, because the session id is needed only when next is tapped.
        parseIntentSessionId();
        overridePendingTransition(R.anim.slide_left_in, 0);

    }

    @Override
    protected int getContentViewResID() {
        return R.layout.forget_pass_second_layout;
    }

    /**
     * 获取第一页传递来的sessionId
     */
    private void parseIntentSessionId() {
        Intent intent = getIntent();
        if (intent == null) {
            finish();
            return;
        }
        // Read from "session_id_key", the value ForgetPassFirstView sets after its captcha check
        // succeeds.
        sessionId = intent.getStringExtra("session_id_key");
    }

    private void initView() {
        setTitle();
        userPhoneTxt = (EditTextWithDelBt) findViewById(R.id.userPhone);
        nextBtn = (Button) findViewById(R.id.button1);
        nextBtn.setEnabled(false);
        nextBtn.setOnClickListener(this);

        // The hint and watcher are attached only when the layout contains the phone field.
        if (userPhoneTxt != null) {
            userPhoneTxt.mEditText.setHint(getString(R.string.forget_password_user_phone_hint));
            userPhoneTxt.mEditText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // The text is trimmed, so a field holding only spaces keeps next disabled.
                    if (s.toString().trim().equals("")) {
                        nextBtn.setEnabled(false);
                    } else {
                        nextBtn.setEnabled(true);
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });

        }
    }

    private void setTitle() {
        getTitleContext();
        setLeftButtonDrawable(R.drawable.topbar_arrow_return_selector);
        setRightButtonText(R.string.no);
        setHeaderTxt(R.string.forget_password_second_title);
    }

    private void getSMSCode() {
        showWaitingDialog();
        if (getSMSCodePresenter == null)
            getSMSCodePresenter = new SmsCodePresenter(this);
        getSMSCodePresenter.requestSmsCode(userName, phone, sessionId);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button1:
                phone = userPhoneTxt.getInputText();
                // 获取短信验证码
                getSMSCode();
                break;
        }
    }

    @Override
    public void onReceivedData(ForgetPasswordBaseResponse data) {
        hideWaitingDialog();
        if (data != null) {
            // Any non-zero code only closes the dialog.
            if (data.getCode() == 0) { // 成功
                Intent intent = new Intent();
                intent.setClass(DataManager.getInstance().getContext(), ForgetPassThirdView.class);
                intent.putExtra("username_key", userName);
                intent.putExtra("session_id_key", sessionId);
                intent.putExtra("phone_key", phone);
                startActivity(intent);
            }
        }
    }

    @Override
    public void onReceivedDataFailed(long statusCode) {
        hideWaitingDialog();
        // No message is shown to the user; the status code is only logged under TAG.
        LogUtil.D(TAG, "statusCode = " + statusCode);
    }
}
