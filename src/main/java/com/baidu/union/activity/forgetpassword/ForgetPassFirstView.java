/*
 * Runs the first step of password recovery: the user types an account name and the text of an
 * image captcha, and the server checks the pair before the flow moves on. When the screen is
 * created, it fills in the inherited userName if there is one and requests a captcha straight
 * away. That response supplies a session id and a Base64 image, which is decoded into the
 * ImageView. Tapping the image or the refresh text re-reads the name and asks for a new captcha.
 * The next button is enabled only while both fields hold non-blank text; it sends the name, typed
 * code and session id for checking, and on success the name and session id go on to
 * ForgetPassSecondView.
 */
package com.baidu.union.activity.forgetpassword;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.commonlib.DataManager;
import com.baidu.commonlib.common.iview.NetCallBack;
import com.baidu.commonlib.common.widget.EditTextWithDelBt;
import com.baidu.commonlib.util.Base64;
import com.baidu.commonlib.util.ToastUtil;
import com.baidu.union.bean.ForgetPasswordBaseResponse;
import com.baidu.union.bean.GetSecurityCodeResponse;
import com.baidu.union.presenter.GetSecurityCodePresenter;
import com.baidu.union.presenter.SecurityCodePresenter;
import com.baidu.unionads.R;

import java.io.ByteArrayInputStream;
import java.io.IOException;

/**
 * @Package: com.baidu.union.activity.forgetpassword
 * @ClassName: ForgetPassFirstView
 * @Description: 忘记密码第一页入口
 */

public class ForgetPassFirstView extends ForgetPasswordBaseView
        implements View.OnClickListener {

    private Button nextBtn;
    private EditTextWithDelBt userNameTxt;
    private EditTextWithDelBt securityCode;
    private ImageView securityImg; // 验证码
    private TextView refreshTxt;
    /**
     * Session id that came with the current captcha image. It is sent with the verification and
     * handed to the next page, and it is set to null when fetching a captcha fails.
     */
    private String sessionId; // 验证码Sid
    private SecurityCodePresenter verifySecurityCodePresenter;
    private GetSecurityCodePresenter getSecurityCodePresenter;
    /**
     * Read once when the activity object is built, so DataManager must already hold a context by
     * then. It is used for the placeholder drawable, the hints and the toast text.
     */
    private Resources res = DataManager.getInstance().getContext().getResources();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        // The captcha request goes out with whatever userName holds at this point, which initView
        // may already have shown as the default name.
        getSecurityCode();
        overridePendingTransition(R.anim.slide_up_in, 0);
    }

    @Override
    protected int getContentViewResID() {
        return R.layout.forget_pass_first_layout;
    }


    @Override
    protected void onRestart() {
        super.onRestart();
        // Coming back to this page shows the placeholder image and empties the code field, but it
        // neither requests a new captcha nor clears sessionId. A new image loads only after a tap
        // on the image or the refresh text.
        if(securityImg!=null){
            securityImg.setImageDrawable(res.getDrawable(R.drawable.security_code_default));
            securityCode.mEditText.setText("");
        }
    }

    /**
     * 获取验证码callback
     */
    private NetCallBack<GetSecurityCodeResponse> getCodeCallback = new NetCallBack<GetSecurityCodeResponse>() {
        @Override
        public void onReceivedDataFailed(long statusCode) {
            hideWaitingDialog();
            // Clearing the id means a later verification sends null rather than the id of an image
            // that is no longer shown.
            sessionId = null;
            securityImg.setImageDrawable(res.getDrawable(R.drawable.security_code_default));
            ToastUtil.showToast(DataManager.getInstance().getContext(),res.getString(R.string.forget_password_security_code_error));

        }

        @Override
        public void onReceivedData(GetSecurityCodeResponse data) {
            hideWaitingDialog();
            if (data != null) {
                sessionId = data.getSessionId();
                showCodeImg(data.getImage());
            }
        }
    };

    /**
     * 验证验证码callback
     */
    private NetCallBack<ForgetPasswordBaseResponse> verifyCodeCallback = new NetCallBack<ForgetPasswordBaseResponse>() {
        @Override
        public void onReceivedDataFailed(long statusCode) {
            hideWaitingDialog();
            // Status 125 opens UnBindPhoneView instead of retrying. Every other failure code loads
            // a fresh captcha, so the user retries against a new image.
            if(statusCode== 125L){  // 首先检测手机是否绑定，若未绑定，提示用户绑定手机。
                Intent intent = new Intent();
                intent.setClass(DataManager.getInstance().getContext(),UnBindPhoneView.class);
                startActivity(intent);
            }else {
                getSecurityCode();
            }
        }

        @Override
        public void onReceivedData(ForgetPasswordBaseResponse data) {
            hideWaitingDialog();
            if (data != null) {
                // A non-null response whose code isn't 0 only closes the dialog and leaves the
                // user on this page.
                if (data.getCode() == 0) { //成功
                    Intent intent = new Intent();
                    intent.setClass(DataManager.getInstance().getContext(), ForgetPassSecondView.class);
                    // userName here is the value read from the name field when the next button was
                    // tapped.
                    intent.putExtra("username_key", userName);
                    intent.putExtra("session_id_key",sessionId);
                    startActivity(intent);
                }
            }
        }
    };

    private TextWatcher unClickListener = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Checks the name field first, then the code field, and enables the button only when
            // both hold text after trimming. For example, name "abc" with code "   " keeps it
            // disabled. Both fields share this one watcher, so an edit to either one re-evaluates
            // both.
            if (userNameTxt != null && userNameTxt.mEditText.getText().toString().trim().equals("")) {
                nextBtn.setEnabled(false);
            } else if (securityCode != null && securityCode.mEditText.getText().toString().trim().equals("")) {
                nextBtn.setEnabled(false);
            } else {
                nextBtn.setEnabled(true);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    /**
     * 由网络请求返回的数据展示，base64转化成图片
     */
    @SuppressWarnings("resource")
    protected void showCodeImg(String codedImgStr) {
        // A null image string leaves whatever is currently shown unchanged.
        if (codedImgStr == null)
            return;

        ByteArrayInputStream bais = null;
        try {
            //获取验证码数据并转化成图片
            byte[] input = Base64.decode(codedImgStr);
            bais = new ByteArrayInputStream(input);
            Bitmap bitmap = BitmapFactory.decodeStream(bais);
            Matrix matrix = new Matrix();
            // Doubles both sides, so a 100x40 captcha is drawn as a 200x80 bitmap.
            matrix.postScale(2, 2); // 长和宽放大缩小的比例
            Bitmap resizeBmp = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);

            // 显示验证码
            securityImg.setImageBitmap(resizeBmp);
        } catch (Exception e) {
            // Any exception, such as bad Base64 or data that does not decode to a bitmap, falls
            // back to the placeholder image.
            e.printStackTrace();
            securityImg.setImageDrawable(res.getDrawable(R.drawable.security_code_default));
        } finally {
            // 关闭流
            if (bais != null) {
                try {
                    bais.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 获取验证码
     */
    private void getSecurityCode() {
        showWaitingDialog();
        // The presenter is created lazily on first use and then reused; it always reports to
        // getCodeCallback.
        if (getSecurityCodePresenter == null)
            getSecurityCodePresenter = new GetSecurityCodePresenter(getCodeCallback);
        getSecurityCodePresenter.requestSecurityCode(userName);
    }

    /**
     * 验证验证码
     */
    private void verifySecurityCode() {
        showWaitingDialog();
        if (verifySecurityCodePresenter == null)
            verifySecurityCodePresenter = new SecurityCodePresenter(verifyCodeCallback);
        // code stays null only if the field was never found. It is sent together with sessionId
        // exactly as they are.
        String code = null;
        if (securityCode != null) {
            code = securityCode.getInputText();
        }
        verifySecurityCodePresenter.verifySecurityCode(userName, code, sessionId);
    }

    private void initView() {
        setTitle();

        userNameTxt = (EditTextWithDelBt) findViewById(R.id.userName);

        nextBtn = (Button) findViewById(R.id.button1);
        nextBtn.setEnabled(false);
        nextBtn.setOnClickListener(this);


        // Prefills the name field from the inherited userName and places the cursor after the last
        // character.
        if (userName != null && userName.length() > 0) { //取之前有的值作为默认值
            userNameTxt.setText(userName);
            userNameTxt.mEditText.setSelection(userName.length()); // 默认将光标放到尾部
        }
        securityCode = (EditTextWithDelBt) findViewById(R.id.security_code);
        securityImg = (ImageView) findViewById(R.id.security_img);
        securityImg.setOnClickListener(this);

        refreshTxt = (TextView) findViewById(R.id.refresh_img);
        refreshTxt.setOnClickListener(this);

        userNameTxt.mEditText.setHint(res.getString(R.string.forget_password_pls_input_name));
        securityCode.mEditText.setHint(res.getString(R.string.forget_password_security_code_hint));

        // Both edit fields get the same watcher, so the button state follows whichever field
        // changed last.
        userNameTxt.mEditText.addTextChangedListener(unClickListener);
        securityCode.mEditText.addTextChangedListener(unClickListener); // 对下一步按钮做can click 设置

    }

    private void setTitle() {
        getTitleContext();

        setLeftButtonVisibility(View.GONE);
        setRightButtonText(R.string.no);
        setTitleText(R.string.forget_password_first_title);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.button1:
                // The name is re-read at tap time, so verification and the next page use what is
                // currently typed rather than the prefilled value.
                userName = userNameTxt.getInputText();
                verifySecurityCode();
                break;
            case R.id.security_img:
            case R.id.refresh_img:  // 验证码和刷新的图片同时获取
                userName = userNameTxt.getInputText();
                // Clearing the typed code avoids sending an answer that belongs to the previous
                // image.
                securityCode.setText("");
                getSecurityCode();
                break;

        }
    }

}
