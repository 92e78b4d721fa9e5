/*
 * Forgot-password step with two actions. The confirm button opens LoginActivity and closes this
 * screen. The phone text asks for CALL_PHONE through PermissionUtils and, once granted, dials the
 * number stored in a string resource. The base class inflates the layout and runs its own title
 * setup inside super.onCreate, and initView then reapplies the title with both title buttons
 * disabled.
 */
package com.baidu.union.activity.forgetpassword;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.commonlib.DataManager;
import com.baidu.commonlib.util.PermissionUtils;
import com.baidu.commonlib.util.ToastUtil;
import com.baidu.union.activity.LoginActivity;
import com.baidu.unionads.R;

public class UnBindPhoneView extends ForgetPasswordBaseView implements View.OnClickListener {
    private static final String NUMBER_SPLIT_CHAR = "-";
    private static final String EMPTY_CHAR = "";
    private static final String TEL_SERVICE = "tel:";

    private TextView telTxt;
    private Button confirmBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        overridePendingTransition(R.anim.slide_up_in, R.anim.slide_up_out);
    }

    private void initView() {
        // Calls this class's private setTitle, not the base one. The base version already ran
        // inside super.onCreate, so these settings replace its title-bar setup.
        setTitle();
        confirmBtn = (Button) findViewById(R.id.confirm_btn);
        confirmBtn.setOnClickListener(this);
        telTxt = (TextView) findViewById(R.id.tel_txt);
        telTxt.setOnClickListener(this);
    }

    private void setTitle() {
        getTitleContext();
        setLeftButtonEnable(false);
        setRightButtonEnable(false);
        setHeaderTxt(R.string.forget_password_unbind_phone_title);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Hands each permission result to PermissionUtils, the same helper that started the
        // CALL_PHONE request in onClick.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionUtils.getInstance().onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.confirm_btn) {
            Intent loginIntent = new Intent();
            // Unlike the base right button, no CLEAR_TOP flag is set here, so login is simply
            // started on top before this screen finishes.
            loginIntent.setClass(DataManager.getInstance().getContext(), LoginActivity.class);
            startActivity(loginIntent);
            overridePendingTransition(R.anim.slide_right_in, R.anim.slide_up_out);
            finish();

        } else if (id == R.id.tel_txt) {
            String[] p = new String[]{Manifest.permission.CALL_PHONE};
            PermissionUtils.IPermissionsResult mIPermissionsResult = new PermissionUtils.IPermissionsResult() {
                @Override
                public void passPermissons() {
                    Intent intent = new Intent();
                    String num = getString(R.string.forget_password_unbind_phone_toast_phonenumber);
                    if (num != null) {
                        // Dashes in the displayed number are stripped before the tel: URI is
                        // built; for example, "12-34" gives "tel:1234".
                        num = num.replace(NUMBER_SPLIT_CHAR, EMPTY_CHAR);
                    }
                    Uri data = Uri.parse(TEL_SERVICE + num);
                    // ACTION_CALL places the call directly instead of opening the dialer, which is
                    // why it runs only inside the permission callback.
                    intent.setAction(Intent.ACTION_CALL);
                    intent.setData(data);
                    try {
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void forbitPermissons() {
                    ToastUtil.showToast(UnBindPhoneView.this, "权限拒绝，请到添加拨打电话权限");
                }
            };
            PermissionUtils.getInstance().chekPermissions(this, p, mIPermissionsResult);
        }
    }

    @Override
    protected int getContentViewResID() {
        return R.layout.forget_pass_unbind_phone_layout;
    }
}
