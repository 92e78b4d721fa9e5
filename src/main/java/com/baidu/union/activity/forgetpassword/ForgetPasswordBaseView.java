/*
 * Base screen for the forgot-password steps. onCreate removes the window title feature, inflates
 * the layout that the subclass names in getContentViewResID, configures the title bar, and then
 * reads the user name from the launching intent. The left title button closes the screen with a
 * slide-right animation. The right title button returns to LoginActivity with CLEAR_TOP before
 * closing.
 */
package com.baidu.union.activity.forgetpassword;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.baidu.commonlib.DataManager;
import com.baidu.commonlib.common.activity.BaseActivity;
import com.baidu.union.activity.LoginActivity;
import com.baidu.unionads.R;

public abstract class ForgetPasswordBaseView extends BaseActivity {
    /**
     * 该手机没有被绑定过
     */
    public static final int NO_PHONE = 125;
    /**
     * 验证码输错三次后返回的codeID
     */
    public static final int SMSCODE_THREETIME_ERROR = 129;
    /**
     * Set from the "username_key" intent extra during onCreate, and null when that extra is
     * absent.
     */
    protected String userName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because window features can't be requested once content
        // has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(getContentViewResID());
        setTitle();
        // Runs after the subclass layout is inflated, so getContentViewResID must not depend on
        // fields that the subclass sets later.
        parseIntent();
    }

    private void parseIntent() {
        Intent intent = getIntent();
        // A missing intent finishes the screen, but a subclass onCreate still continues after
        // super returns.
        if (intent == null) {
            finish();
            return;
        }
        userName = intent.getStringExtra("username_key");
    }

    private void setTitle() {
        getTitleContext();
        setLeftButtonDrawable(R.drawable.topbar_arrow_return_selector);
        setRightButtonText(R.string.no);
        setTitleText(R.string.forget_password);
    }

    @Override
    public void onTitleBarLeftButtonClick(View v) {
        super.onTitleBarLeftButtonClick(v);
        overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
        finish();
    }

    @Override
    public void onTitleBarRightButtonClick(View v) {
        super.onTitleBarRightButtonClick(v);
        Intent intent = new Intent();
        intent.setClass(DataManager.getInstance().getContext(), LoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_right_in, R.anim.slide_up_out);
        finish();
    }

    protected void setHeaderTxt(int resID) {
        setTitleText(resID);
    }

    protected abstract int getContentViewResID();
}
