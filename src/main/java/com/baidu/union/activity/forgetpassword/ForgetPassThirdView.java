/*
 * Third recovery step: shows the masked phone number the SMS code went to, lets the user type that
 * code, and checks it with the server. A 60-second countdown blocks the resend button; resending
 * restarts it and requests a new SMS through a separate presenter whose callback only closes the
 * waiting dialog. Verification reports to the activity itself. Code 0 yields a token that is
 * passed, with the user name and session id, to ForgetPassFourthView. Failure status 129 returns
 * to LoginActivity and closes this page. The timer is cancelled in both finish and onDestroy.
 */
package com.baidu.union.activity.forgetpassword;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.commonlib.DataManager;
import com.baidu.commonlib.common.iview.NetCallBack;
import com.baidu.commonlib.common.widget.EditTextWithDelBt;
import com.baidu.union.activity.LoginActivity;
import com.baidu.union.bean.ForgetPasswordBaseResponse;
import com.baidu.union.bean.VerifySMSCodeResponse;
import com.baidu.union.presenter.SmsCodePresenter;
import com.baidu.union.presenter.VerifySmsCodePresenter;
import com.baidu.unionads.R;

/**
 * @Package: com.baidu.union.activity.forgetpassword
 * @ClassName: ForgetPassThirdView
 * @Description: 输入短信验证码页
 */

public class ForgetPassThirdView extends ForgetPasswordBaseView implements View.OnClickListener, NetCallBack<VerifySMSCodeResponse> {

    private static final String DEFAULT_PHONE_HINT = "****"; // 显示手机号时遮盖中间四位的字符串

    private EditTextWithDelBt smsTxt; // 短信验证码Edit
    private TextView phoneTitle;
    private Button resendBtn;
    private Button nextBtn;
    private String smsCode;

    private String phoneNum;
    private String sessionId;
    private String token;
    private VerifySmsCodePresenter verifySMSCodePresenter;
    private SmsCodePresenter getSMSCodePresenter;

    /**
     * Counts down 60 s in 1 s steps, and each tick writes the remaining whole seconds after the
     * resend label: 42500 ms left shows "(42)". When the countdown finishes, the label is reset
     * and the button is enabled again.
     */
    private CountDownTimer timer = new CountDownTimer(60000, 1000) {

        Resources res = DataManager.getInstance().getContext().getResources();

        @Override
        public void onTick(long millisUntilFinished) {
            if (resendBtn != null) {
                resendBtn.setText(res.getString(R.string.resend) + "(" + millisUntilFinished / 1000 + ")");
            }
        }

        @Override
        public void onFinish() {
            resendBtn.setText(res.getString(R.string.resend));
            resendBtn.setEnabled(true);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before initView, which builds the title text from phoneNum.
        parseIntentSessionId();
        initView();
        overridePendingTransition(R.anim.slide_left_in, 0);
    }

    private void parseIntentSessionId() {
        Intent intent = getIntent();
        if (intent == null) {
            finish();
            return;
        }
        sessionId = intent.getStringExtra("session_id_key");
        phoneNum = intent.getStringExtra("phone_key");
    }

    @Override
    protected int getContentViewResID() {
        return R.layout.forget_pass_third_layout;
    }

    // 11位手机号中间四位用*遮盖后显示
    private String encryptPhone(String phone) {
        // Only an 11-character number is masked: "12345678901" keeps "123" and "8901", giving
        // "123****8901". Any other length, or null, is returned unchanged.
        if (phone != null &&
                phone.length() == 11) {
            StringBuilder sb = new StringBuilder(phone);
            String sub1 = sb.substring(0, 3);
            String sub2 = sb.substring(7);
            return sub1 + DEFAULT_PHONE_HINT + sub2;
        } else {
            return phone;
        }
    }

    private void initView() {
        setTitle();

        phoneTitle = (TextView) findViewById(R.id.phone_txt);
        smsTxt = (EditTextWithDelBt) findViewById(R.id.userSMS);
        smsTxt.mEditText.setHint(R.string.forget_password_sms_code_hint);

        smsTxt.mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                if (charSequence.toString().trim().equals("")) {
                    nextBtn.setEnabled(false);
                } else {
                    nextBtn.setEnabled(true);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        resendBtn = (Button) findViewById(R.id.resend);
        resendBtn.setOnClickListener(this);
        nextBtn = (Button) findViewById(R.id.button1);
        nextBtn.setEnabled(false);
        nextBtn.setOnClickListener(this);

        // If phoneNum is null, encryptPhone returns null and the concatenation shows the text
        // "null" after the title.
        phoneTitle.setText(getString(R.string.forget_password_sms_code_title_txt) + encryptPhone(phoneNum));

        // Resend starts disabled because the previous page has just requested an SMS. The timer
        // re-enables it after 60 s.
        resendBtn.setEnabled(false);
        timer.start();
    }

    private void setTitle() {
        getTitleContext();
        setLeftButtonDrawable(R.drawable.topbar_arrow_return_selector);
        setRightButtonText(R.string.no);
        setHeaderTxt(R.string.forget_password_third_title);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.button1:
                // The code is read at tap time and kept in smsCode for the verify request.
                smsCode = smsTxt.getInputText();
                verifySMSCode();
                break;
            case R.id.resend:
                // The resend button is disabled again and the countdown starts over before the new
                // SMS is requested.
                if (timer != null) {
                    resendBtn.setEnabled(false);
                    timer.start();
                }
                getSMSCode();
            default:
                break;
        }
    }

    /**
     * 获取短信验证码的callback
     */
    private NetCallBack<ForgetPasswordBaseResponse> getSMSCallBack = new NetCallBack<ForgetPasswordBaseResponse>() {
        @Override
        public void onReceivedDataFailed(long statusCode) {
            hideWaitingDialog();
        }

        @Override
        public void onReceivedData(ForgetPasswordBaseResponse data) {
            hideWaitingDialog();
        }
    };

    /**
     * 验证短信验证码
     */
    private void verifySMSCode() {
        showWaitingDialog();
        if (verifySMSCodePresenter == null)
            verifySMSCodePresenter = new VerifySmsCodePresenter(this);
        verifySMSCodePresenter.verifySmsCode(userName, smsCode, sessionId);
    }

    /**
     * 获取短信验证码
     */
    private void getSMSCode() {
        showWaitingDialog();
        if (getSMSCodePresenter == null)
            getSMSCodePresenter = new SmsCodePresenter(getSMSCallBack);
        getSMSCodePresenter.requestSmsCode(userName, phoneNum, sessionId);
    }

    @Override
    public void onReceivedData(VerifySMSCodeResponse data) {
        hideWaitingDialog();
        if (data != null) {
            // Only code 0 moves on, and the token from this response is the one the
            // password-change page sends.
            if (data.getCode() == 0) {
                token = data.getToken();
                Intent intent = new Intent();
                intent.setClass(DataManager.getInstance().getContext(), ForgetPassFourthView.class);
                intent.putExtra("username_key", userName);
                intent.putExtra("session_id_key", sessionId);
                intent.putExtra("token_key", token);
                startActivity(intent);
            }
        }
    }

    @Override
    public void onReceivedDataFailed(long statusCode) {
        hideWaitingDialog();
        // Status 129 returns to LoginActivity with the user name and closes this page; any other
        // failure only closes the dialog.
        if (129L == statusCode) {
            Intent intent = new Intent();
            intent.setClass(DataManager.getInstance().getContext(), LoginActivity.class);
            intent.putExtra("username_key", userName);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_right_in, R.anim.slide_up_out);
            finish();
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Cancelling here as well as in onDestroy stops the countdown as soon as code closes the
        // page, so ticks no longer update the button.
        if (timer != null) {
            timer.cancel();
        }
    }

    @Override
    protected void onDestroy() {
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }
}
