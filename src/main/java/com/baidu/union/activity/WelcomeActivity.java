/*
 * Shows a splash screen and decides where the user goes next. On creation it reads the agreement
 * flag and the logout flag from shared preferences. If the user did not log out and the version
 * values from ConfigEnvironAttributes and ConstantFunctions match, it logs in again with the saved
 * account and password. Otherwise it schedules a one-second delayed jump to the login flow.
 * LoginPresenter reports back through the NetCallBack methods, and the response code picks the
 * home, agreement, verification or login screen; onDestroy removes any pending delayed jump.
 */
package com.baidu.union.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Window;

import com.baidu.commonlib.DataManager;
import com.baidu.commonlib.common.bean.DoLoginResponse;
import com.baidu.commonlib.common.iview.NetCallBack;
import com.baidu.commonlib.common.presenter.LoginPresenter;
import com.baidu.commonlib.util.ConfigEnvironAttributes;
import com.baidu.commonlib.util.ConstantFunctions;
import com.baidu.commonlib.util.SharedPreferenceUtils;
import com.baidu.union.util.StatusBarUtil;
import com.baidu.unionads.R;

public class WelcomeActivity extends Activity implements NetCallBack<DoLoginResponse> {
    /**
     * Delay in milliseconds before gotoLoginPage runs when no automatic login is attempted.
     */
    private static final int WELCOMELAUNCHDELAYTIME = 1000;
    private Handler handler = new Handler();
    private Runnable runnable;
    protected String username;
    protected String password;
    private LoginPresenter loginPresenter;
    /**
     * Holds the "islogout" preference value, normally "true" or "false"; handleLogin reassigns it
     * from the preference before it is tested.
     */
    private String isLogout="false";
    private boolean isLoginSucc;
    /**
     * True only when the stored "union_agree_key" value is exactly "1"; this decides whether each
     * exit path goes through AgreeActivity.
     */
    private boolean isAgree = false;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.welcome_layout);
        initStatusBar();
        String isAgreeStr = SharedPreferenceUtils.getSharedPreferencesValue(this, "union_agree_key");
        if(!TextUtils.isEmpty(isAgreeStr) && isAgreeStr.equals("1")){
            isAgree = true;
        }else{
            isAgree = false;
        }
        // The same runnable is posted by handleLogin and removed in onDestroy, so a pending
        // delayed jump is cancelled when the activity is destroyed.
        runnable = new Runnable() {
            @Override
            public void run() {
                gotoLoginPage();
            }
        };
        if(SharedPreferenceUtils
                .getSharedPreferencesValue(DataManager.getInstance().getContext(), "islogout") != null){
            isLogout = SharedPreferenceUtils
                    .getSharedPreferencesValue(DataManager.getInstance().getContext(), "islogout");
        }
        handleLogin();
    }

    private void initStatusBar(){
        StatusBarUtil.setRootViewFitsSystemWindows(this, false);
        StatusBarUtil.setTranslucentStatus(this);
        if(!StatusBarUtil.setStatusBarDarkTheme(this,true)){
            StatusBarUtil.setStatusBarColor(this,0x55000000);
        }
    }

    protected void handleAccount(){
        username = SharedPreferenceUtils.getSharedPreferencesValue(this,"account_key");
        password = SharedPreferenceUtils.getSharedPreferencesValue(this,"password_key");
    }

    /**
     * 未登出且版本未变时用保存的账号自动登录，否则延时跳转登录页
     */
    protected void handleLogin(){
        isLogout = SharedPreferenceUtils
                .getSharedPreferencesValue(DataManager.getInstance().getContext(), "islogout");
        // Auto-login needs the flag to be exactly "false" and the two versions to be equal; for
        // example, a flag of "true" or null leads to gotoLoginPage after 1000 ms.
        if(null!=isLogout && "false".equals(isLogout)
                && ConfigEnvironAttributes.getAppVersionName(this).equals(ConstantFunctions.getVersion(this))) {
            // Credentials must be loaded before doLogin because the same fields are passed to
            // saveMessage when the response arrives.
            handleAccount();
            // The activity is both the context and the callback, so results come back in
            // onReceivedData or onReceivedDataFailed.
            loginPresenter = new LoginPresenter(this, this);
            loginPresenter.doLogin(username, password);
        }else{
            handler.postDelayed(runnable,WELCOMELAUNCHDELAYTIME);
        }
    }

    @Override
    public void onReceivedData(DoLoginResponse t) {
        parseDoLoginResponse(t);
    }

    public void parseDoLoginResponse(DoLoginResponse response) {
        int code = response.getRetcode();
        // Codes 0 and 191 both count as success, 195 means extra verification is needed, and any
        // other code sends the user to the login page.
        switch (code) {
            // 登录成功
            case 0:
            case 191:
                //save to loacl
                LoginPresenter.saveMessage(this, response,username,password);
                // Writing "false" keeps the next launch eligible for automatic login.
                SharedPreferenceUtils
                        .saveSharedPreferencesValue(
                                DataManager.getInstance().getContext(),
                                "islogout",
                                "false");
                Intent intent;
                if(isAgree){
                    intent = new Intent(getBaseContext(), HomeMainActivity.class);
                }else{
                    intent = new Intent(getBaseContext(), AgreeActivity.class);
                    // Tells AgreeActivity that login already succeeded; gotoLoginPage sends the
                    // same extra with false.
                    intent.putExtra("is_login_success_tag",true);
                }
                startActivity(intent);
                finish();
                break;
            // 需要验证
            case 195:
                LoginPresenter.saveMessage(this, response,username,password);
                // Unlike the other branches, this activity is not finished here, so it stays
                // beneath the verification screen.
                doVerification();
                break;
            default:
                gotoLoginPage();
        }
    }

    public void doVerification(){
        // Only the exact string "true" yields true; null or "false" yield false.
        boolean isOutLogout = "true".equals(isLogout);
        Intent intent = new Intent(this,VerificationFirstView.class);
        intent.putExtra("isLogout",isOutLogout);
        startActivity(intent);
    }

    private void gotoLoginPage(){
        Intent intent;
        if(isAgree){
            intent = new Intent(getBaseContext(), LoginActivity.class);
        }else{
            intent = new Intent(getBaseContext(), AgreeActivity.class);
            intent.putExtra("is_login_success_tag",false);
        }
        startActivity(intent);
        finish();
    }

    @Override
    public void onReceivedDataFailed(long result ) {
        // Every failure result, whatever its value, ends on the login page.
        gotoLoginPage();
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacks(runnable);
        super.onDestroy();
    }
}
