/*
 * Shows the login screen, fills the account fields from stored preferences or from a username
 * passed in the intent, and sends the typed credentials to a LoginPresenter. The activity is both
 * the click listener and the presenter's NetCallBack. A tap on the login button runs
 * doLoginAction, which shows a waiting dialog, and the presenter later calls onReceivedData or
 * onReceivedDataFailed, both of which hide it. parseDoLoginResponse then branches on the
 * response's retcode: success codes save the credentials and open the home screen, one code routes
 * to a verification screen, and the rest show a toast or dialog.
 */
package com.baidu.union.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.baidu.commonlib.DataManager;
import com.baidu.commonlib.common.bean.DoLoginResponse;
import com.baidu.commonlib.common.dialog.UmbrellaDialogManager;
import com.baidu.commonlib.common.dialog.UmbrellaDialogOnClickListener;
import com.baidu.commonlib.common.dialog.UmbrellaDialogParameter;
import com.baidu.commonlib.common.iview.NetCallBack;
import com.baidu.commonlib.common.presenter.LoginPresenter;
import com.baidu.commonlib.util.ConfigEnvironAttributes;
import com.baidu.commonlib.util.ConstantFunctions;
import com.baidu.commonlib.util.LogUtil;
import com.baidu.commonlib.util.SharedPreferenceUtils;
import com.baidu.union.activity.forgetpassword.ForgetPassFirstView;
import com.baidu.union.base.AppBaseActivity;
import com.baidu.unionads.R;
import com.baidu.wolf.sdk.common.util.ToastUtil;

/**
 * Activity-登录页面
 *
 */
public class LoginActivity extends AppBaseActivity implements View.OnClickListener, NetCallBack<DoLoginResponse> {
    private static final String TAG = "LoginActivity";
    private LinearLayout forgetPassword;
    private EditText accountName;
    private EditText accountPassword;
    private Button loginBtn;
    private String password;
    private String username;
    private LoginPresenter loginPresenter;
    private boolean isUserLoginFailed = false;
    /**
     * Holds the raw string extra; parseIntent overwrites it with the intent's value, which is null
     * when the extra is absent, and doVerification treats null as false.
     */
    private String isLogout = "false";

    @Override
    public int intiLayout() {
        //键盘弹出时调整窗口大小
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        return R.layout.login_layout;
    }

    @Override
    public void initData() {
        // Resets the user id kept by DataManager to 0 each time this screen initialises its data.
        DataManager.getInstance().setUCID(0L);
    }

    @Override
    public void initView() {
        // Runs first so isLogout is read before the views and presenter are set up.
        parseIntent();
        hideActionBar();
        loginBtn = (Button) findViewById(R.id.login_button);
        loginBtn.setOnClickListener(this);
        forgetPassword = (LinearLayout) findViewById(R.id.forget_password);
        forgetPassword.setOnClickListener(this);
        accountName = (EditText) findViewById(R.id.user_edit);
        accountPassword = (EditText) findViewById(R.id.pwd_edit);
        loginPresenter = new LoginPresenter(this, this);

        // Stored credentials fill the fields by default; the intent extra checked next can replace
        // them.
        username = SharedPreferenceUtils.getSharedPreferencesValue(this, "account_key");
        password = SharedPreferenceUtils.getSharedPreferencesValue(this, "password_key");
        if (getIntent() != null && getIntent().hasExtra("username_key")) {//找回密码后带回的用户名，密码留空
            username = getIntent().getStringExtra("username_key");
            password = "";
        }
        accountName.setText(username);
        if (!TextUtils.isEmpty(username)) {//默认光标放在用户名后
            accountName.setSelection(username.length());
        }
        accountPassword.setText(password);
    }

    private void parseIntent() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        isLogout = intent.getStringExtra("isLogout");
    }

    /**
     * Reads both fields afresh and validates the username before the password, so only one toast
     * appears per tap; for example, with both fields empty only the username message is shown. The
     * request starts only when both are non-empty and the presenter exists.
     */
    public void doLoginAction() {
        //点击登录后隐藏键盘
        collapseSoftInputMethod();
        // Kept in fields so that parseDoLoginResponse saves exactly the pair that was sent, even
        // if the inputs change while the request is pending.
        password = accountPassword.getText().toString();
        username = accountName.getText().toString();

        if (TextUtils.isEmpty(username)) {
            ToastUtil.showToast(this, getString(R.string.input_username));
            accountName.setFocusable(true);
        } else if (TextUtils.isEmpty(password)) {
            ToastUtil.showToast(this, getString(R.string.password_is_null));
        } else if (loginPresenter != null) {
            // The dialog shown here is hidden in both onReceivedData and onReceivedDataFailed.
            showWaitingDialog();
            loginPresenter.doLogin(username, password);
        }
    }

    /**
     * Needs a focused view because the window token comes from it, and skips a finishing activity;
     * HIDE_NOT_ALWAYS leaves the keyboard open if the user explicitly opened it.
     */
    public void collapseSoftInputMethod() {
        if (!isFinishing() && getCurrentFocus() != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    public void onClick(View view) {
        if (view == null) {
            return;
        }

        // One listener serves both the login button and the forgot-password link, so it branches
        // on the view id; other ids are ignored.
        int id = view.getId();

        if (id == R.id.forget_password) {
            startActivity(new Intent(this, ForgetPassFirstView.class));
        } else if (id == R.id.login_button) {
            doLoginAction();
        }
    }

    @Override
    public void onReceivedData(DoLoginResponse response) {

        // The dialog is hidden before parsing because parsing may start another activity or show a
        // dialog of its own.
        hideWaitingDialog();
        parseDoLoginResponse(response);

    }

    //登录之后的结果处理
    public void parseDoLoginResponse(DoLoginResponse response) {
        String msg = "";
        LogUtil.I(TAG, "mDoLoginResponse====" + response.getRetcode());
        // Starts as failed, and only the success branch clears it.
        isUserLoginFailed = true;
        // Retcodes 0 and 191 both count as success, and any code not listed falls through to the
        // default system-error toast.
        switch (response.getRetcode()) {
            case 0:
            case 191:
                isUserLoginFailed = false;
                //登陆成功后，保存账号密码
                LoginPresenter.saveMessage(this, response, username, password);
                // Stores the logout flag as the string "false" after a successful login.
                SharedPreferenceUtils.saveSharedPreferencesValue(DataManager.getInstance().getContext(), "islogout", "false");
                gotoLoginSuccessPage();
                break;
            case 3:
            case 132:
            case 133:
                isUserLoginFailed = true;
                msg = "用户名或密码错误";
                ToastUtil.showToast(this, msg);
                break;
            case 131:
                msg = "验证码错误";
                ToastUtil.showToast(this, msg);
                break;
            case 134:
                isUserLoginFailed = true;
                msg = "为了您的账户安全，请修改密码后登录";
                UmbrellaDialogParameter parameter = new UmbrellaDialogParameter();
                parameter.title = getString(R.string.suggestion);
                parameter.content = msg;
                // The dialog's button opens the first password-recovery screen, which is the same
                // screen the forgot-password link opens.
                UmbrellaDialogOnClickListener listener = new UmbrellaDialogOnClickListener() {

                    @Override
                    public void onClick(int which, Object param) {
                        Intent intent = new Intent(getApplicationContext(), ForgetPassFirstView.class);
                        startActivity(intent);
                    }
                };
                parameter.setLeftButton(getString(R.string.yes), listener);
                UmbrellaDialogManager.showDialogInActivity(this, parameter);
                break;
            case 135:
                isUserLoginFailed = true;
                msg = "登录出错，请联系客服";
                ToastUtil.showToast(this, msg);
                break;
            case 195:
                // Saves the credentials as on success, but then opens verification instead of the
                // home screen and does not finish this activity.
                LoginPresenter.saveMessage(this, response, username, password);
                doVerification();
                break;
            case 600:
                msg = "登录出错，请联系客服";
                ToastUtil.showToast(this, msg);
                break;
            case 601:
                msg = "登录失败，您的账号存在安全隐患，请登录Web后台绑定密保手机后重试";
                // The message and retcode go to LoginPresenter, which shows the dialog for this
                // case.
                LoginPresenter.showDialogInActivity(this, msg, response.getRetcode());
                break;
            case 502:
                msg = "系统错误";
                ToastUtil.showToast(this, msg);
                break;
            default:
                msg = "系统错误";
                ToastUtil.showToast(this, msg);
                break;
        }
    }

    public void doVerification() {
        Intent intent = new Intent(this, VerificationFirstView.class);
        // Converts the string extra into a boolean: only the exact string "true" yields true,
        // while null or any other value yields false.
        intent.putExtra("isLogout", "true".equals(isLogout));
        startActivity(intent);
    }

    /*登录成功，跳转到首页*/
    private void gotoLoginSuccessPage() {
        // Records the current version name before the home screen opens; finish() then removes the
        // login page so back does not return to it.
        ConstantFunctions.saveVersion(this, ConfigEnvironAttributes.getAppVersionName(this));
        startActivity(new Intent(this, HomeMainActivity.class));
        finish();
    }

    @Override
    public void onReceivedDataFailed(long errorCode) {
        // On failure only the dialog is closed; no message is shown and the inputs keep their
        // text.
        hideWaitingDialog();
    }
}
