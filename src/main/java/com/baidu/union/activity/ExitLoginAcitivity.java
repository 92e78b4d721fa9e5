/*
 * Account screen with two rows, sign-out and delete account, each of which opens a dialog through
 * UmbrellaDialogManager. Confirming sign-out clears the session through DataManager.logout and
 * then starts LoginActivity flagged as a logout. The delete dialog only shows its message with a
 * confirm button that has no listener attached.
 */
package com.baidu.union.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.RelativeLayout;

import com.baidu.commonlib.DataManager;
import com.baidu.commonlib.common.dialog.UmbrellaDialogManager;
import com.baidu.commonlib.common.dialog.UmbrellaDialogOnClickListener;
import com.baidu.commonlib.common.dialog.UmbrellaDialogParameter;
import com.baidu.union.base.AppBaseActivity;
import com.baidu.unionads.R;

public class ExitLoginAcitivity extends AppBaseActivity implements View.OnClickListener {
    private RelativeLayout exitLogin;
    private RelativeLayout deleteAccount;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    protected void initView() {
        // Both rows route to the single onClick below, which tells them apart by view id.
        exitLogin = (RelativeLayout) findViewById(R.id.my_account_sign_out_new);
        exitLogin.setOnClickListener(this);
        deleteAccount = (RelativeLayout) findViewById(R.id.my_account_delete);
        deleteAccount.setOnClickListener(this);
        setTitle();

    }

    private void setTitle(){
        setTitleText(getString(R.string.account_sign_out));
        setTitleBarBackground(R.drawable.title_bar_bg);
        setLeftButtonDrawable(R.drawable.title_back);
        setLeftButtonVisibility(View.VISIBLE);
        setTitleColorId(R.color.color_fffffffd);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected int intiLayout() {
        return R.layout.exit_login_layout;
    }

    @Override
    public void onClick(View v) {
        // Clicks from views with any other id are ignored.
        if (v.getId() == R.id.my_account_sign_out_new){
            showExitDialog();
        } else if (v.getId() == R.id.my_account_delete){
            showDeleteDialog();
        }
    }

    /**
     * 显示退出dialog
     */
    private void showExitDialog() {
        UmbrellaDialogParameter parameter = new UmbrellaDialogParameter();
        parameter.content = getString(R.string.exit_content);
        parameter.titleIsVisible = false;
        parameter.leftBtnColor = R.color.color_ff333333;
        parameter.setLeftButton(getString(R.string.cancel), null);
        // Logout runs before LoginActivity starts. The flag is passed as the string "true", not a
        // boolean, so the receiver must read it as a string extra. The cancel button gets a null
        // listener.
        parameter.setMidButton(getString(R.string.confirm), new UmbrellaDialogOnClickListener() {
            @Override
            public void onClick(int id, Object object) {
                DataManager.getInstance().logout();
                Intent intent = new Intent(ExitLoginAcitivity.this, LoginActivity.class);
                intent.putExtra("isLogout", "true");
                startActivity(intent);
            }
        });
        UmbrellaDialogManager.showDialogInActivity(this, parameter);
    }

    /**
     * 显示删除dialog
     */
    private void showDeleteDialog(){
        // Unlike the sign-out dialog, this has no cancel button, and its confirm button gets a
        // null listener, so no action is attached here.
        UmbrellaDialogParameter parameter = new UmbrellaDialogParameter();
        parameter.content = getString(R.string.delete_content);
        parameter.titleIsVisible = false;
        parameter.setMidButton(getString(R.string.confirm), null);
        UmbrellaDialogManager.showDialogInActivity(this, parameter);
    }
}
