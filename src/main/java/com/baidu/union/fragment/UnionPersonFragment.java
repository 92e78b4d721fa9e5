/*
 * Shows the signed-in account page: a user name from DataManager, a certification level icon and
 * available credit from a server request, and entries for sign-out, alarm settings, contact,
 * privacy and update checks. onCreateView wires the views and ends by calling onRefresh, which
 * starts the pull-refresh animation and sends one batch request through
 * QueryAccountUserInfoPresenter. The presenter answers through onBatchReceivedData or
 * onBatchReceivedDataFailed, and both stop the animation via finishRefreshing. The update check
 * first asks the hosting HomeMainActivity for storage permissions.
 */
package com.baidu.union.fragment;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.commonlib.DataManager;
import com.baidu.commonlib.common.bean.AccountUserInfoResponse;
import com.baidu.commonlib.common.bean.BatchRequest;
import com.baidu.commonlib.common.dialog.UmbrellaDialogManager;
import com.baidu.commonlib.common.dialog.UmbrellaDialogOnClickListener;
import com.baidu.commonlib.common.dialog.UmbrellaDialogParameter;
import com.baidu.commonlib.common.fragment.BaiduFragment;
import com.baidu.commonlib.common.iview.IBatchCallBack;
import com.baidu.commonlib.common.update.AppUpdateController;
import com.baidu.commonlib.common.widget.PullRefreshContainer;
import com.baidu.commonlib.util.JacksonUtil;
import com.baidu.commonlib.util.PermissionUtils;
import com.baidu.commonlib.util.StatWrapper;
import com.baidu.commonlib.util.ToastUtil;
import com.baidu.union.activity.ContactUsActivity;
import com.baidu.union.activity.ExitLoginAcitivity;
import com.baidu.union.activity.HomeMainActivity;
import com.baidu.union.activity.PrivacyActivity;
import com.baidu.union.activity.WarningConfigActivity;
import com.baidu.union.presenter.QueryAccountUserInfoPresenter;
import com.baidu.union.util.UnionUtils;
import com.baidu.unionads.R;

public class UnionPersonFragment extends BaiduFragment implements View.OnClickListener,IBatchCallBack<Object>,
        PullRefreshContainer.RefreshListener  {

    /**
     * Set as the refresh container's tag in onCreateView.
     */
    private static final String TAG = "UnionMyAccountFragment";
    private static final int FIRST_STATE = 0;
    private static final int SECOND_STATE = 1;
    private RelativeLayout updateView;
    private View signOutView;
    /**
     * Created in onCreateView; requestUserInfo sends nothing while this is still null.
     */
    private QueryAccountUserInfoPresenter requestController = null;
    private PullRefreshContainer refreshContainer;
    private TextView accountNameView;
    private ImageView levelImageView;
    private TextView creditValueView;
    private TextView creditLabel;
    private View contactView;
    private View privacyView;

    /**
     * Starts true and is set to false by finishRefreshing once the first reply or failure arrives;
     * onClick reads it.
     */
    private boolean loading = true;

    /**
     * Hides the title bar when this is the current fragment of a HomeMainActivity; otherwise the
     * bar is left untouched.
     */
    @Override
    public void onTitleAttach() {
        boolean isCurrentFragment = false;

        FragmentActivity activity = getActivity();
        if (activity instanceof HomeMainActivity) {
            isCurrentFragment = ((HomeMainActivity) activity).isCurrentFragment("union_person_fragment");
        }

        if (isCurrentFragment) {
            hideTitleBar();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        StatWrapper.onPageStart(getContext(), "我的页面");
    }

    @Override
    public void onStop() {
        super.onStop();
        StatWrapper.onPageEnd(getContext(), "我的页面");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        StatWrapper.onEvent(getContext(), "进入我的页面");


        View view = inflater.inflate(R.layout.fragment_account_main, null);
        refreshContainer = view.findViewById(R.id.pull_refresh_container);
        refreshContainer.setTag(TAG);
        refreshContainer.setRefreshListener(this);
        signOutView = view.findViewById(R.id.my_account_sign_out);
        contactView = view.findViewById(R.id.check_contact);
        privacyView = view.findViewById(R.id.check_privacy);
        accountNameView = view.findViewById(R.id.my_account_name);
        levelImageView = view.findViewById(R.id.account_level);
        creditValueView = view.findViewById(R.id.account_credit_value);
        updateView =  view.findViewById(R.id.check_update);
        updateView.setOnClickListener(this);
        view.findViewById(R.id.layout_account_alarm_settings).setOnClickListener(this);

        signOutView.setOnClickListener(this);
        contactView.setOnClickListener(this);
        privacyView.setOnClickListener(this);

        // The name comes from locally held data, so it appears before any network reply.
        showUserName();

        // Must be created before onRefresh below, because requestUserInfo skips sending while the
        // presenter is null.
        requestController = new QueryAccountUserInfoPresenter(getActivity(), this);

        // Passing null works because onRefresh never reads its argument; it uses the stored
        // container instead.
        onRefresh(null);
        return view;
    }

    private void showWriteSettingsDialog() {
        if (Build.VERSION.SDK_INT >= 23) {
            if (!Settings.System.canWrite(getActivity())) {
                UmbrellaDialogParameter param = new UmbrellaDialogParameter();
                param.content = "需要您授权\"修改系统设置\"的权限,请确定是否授权";
                param.titleIsVisible = false;
                param.leftBtnColor = R.color.color_ff333333;
                param.setLeftButton("取消", null);
                param.setMidButton("授权", new UmbrellaDialogOnClickListener() {
                    @Override
                    public void onClick(int dialogIndex, Object obj) {
                        Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS,
                                Uri.parse("package:" + getActivity().getPackageName()));
                        startActivityForResult(intent, 1);
                    }
                });

                UmbrellaDialogManager.showDialogInActivity(getActivity(), param);
            }
        }

    }

    /**
     * For request code 1 on API 23 or later, a toast is shown if the app still cannot write system
     * settings; other codes only reach the superclass.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {
            if (Build.VERSION.SDK_INT >= 23) {
                if (!Settings.System.canWrite(getActivity())) {
                    ToastUtil.showToast(getContext(), "您拒绝了授予系统设置权限");
                }
            }
        }
    }

    private void showUserName() {
        accountNameView.setText(DataManager.getInstance().getUserName());
    }

    /**
     * The animation is started before the request, so the indicator stays up until a reply or
     * failure calls finishRefreshing.
     */
    @Override
    public void onRefresh(PullRefreshContainer v) {
        refreshContainer.refreshAction();
        requestUserInfo();
    }

    /**
     * Called on both success and failure; the null check covers a call made before onCreateView
     * has set the container.
     */
    public void finishRefreshing() {
        if (refreshContainer != null) {
            refreshContainer.finishRefresh();
        }
        loading = false;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        if(v== null&&loading){
            return;
        }
        // Dispatches by view id to open the matching screen; sign-out opens only while the
        // fragment is attached to an activity.
        switch (v.getId()) {
            case R.id.my_account_sign_out:
                if (isAdded() && getActivity() != null) {
                    Intent intent = new Intent(getActivity(), ExitLoginAcitivity.class);
                    startActivity(intent);
                }
                break;

            case R.id.layout_account_alarm_settings:
                Intent intent = new Intent(getActivity(),
                        WarningConfigActivity.class);
                startActivity(intent);
                break;

            case R.id.check_update:
                checkUpdate();
                break;

            case R.id.check_contact:
                Intent contactIntent = new Intent(getActivity(),ContactUsActivity.class);
                startActivity(contactIntent);
                break;
            case R.id.check_privacy:
                Intent privacyIntent = new Intent(getActivity(),PrivacyActivity.class);
                startActivity(privacyIntent);
                break;
        }
    }

    /**
     * The update check runs only after HomeMainActivity grants both storage permissions, and a
     * refusal shows a toast; under any other host activity nothing happens.
     */
    private void checkUpdate() {
        PermissionUtils.IPermissionsResult permissionResult = new PermissionUtils.IPermissionsResult() {

                @Override
                public void passPermissons() {
                    AppUpdateController.checkByClick();
                }

                @Override
                public void forbitPermissons() {
                    ToastUtil.showToast(getContext(), "权限拒绝，请到设置里面添加权限");
                }

        };
        String[] permissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if (getActivity() instanceof HomeMainActivity) {
            HomeMainActivity homeActivity = ((HomeMainActivity) getActivity());
            if (homeActivity == null) {
                return;
            }
            homeActivity.applyPermissions(permissions, permissionResult);
        }
    }

    /**
     * The refresh ends before the isAdded check, so the indicator stops even if the fragment was
     * detached. The response is parsed as a JSON string into AccountUserInfoResponse; a failed
     * parse or a null result leaves the views unchanged.
     */
    @Override
    public void onBatchReceivedData(Object response, int tag) {
        finishRefreshing();

        if (!isAdded()) {
            return;
        }
        AccountUserInfoResponse userInfo = null;
        try {
            userInfo = JacksonUtil.str2Obj((String)response,
                    AccountUserInfoResponse.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (userInfo == null) {
            return;
        }
        showCertifyLevel(userInfo.certifyClass);
        // The raw number is shown as it is, for example 1250 displays as 1250.
        creditValueView.setText(String.valueOf(userInfo.availableCent));
    }

    /**
     * Levels 0 to 3 map to icons v1 to v4; for example, certifyClass 2 shows level_v3. Any other
     * value keeps -1, and the current image stays.
     */
    private void showCertifyLevel(int certifyLevel) {
        int levelRes = -1;
        switch (certifyLevel) {
            case 0:
                levelRes = R.mipmap.level_v1;
                break;
            case 1:
                levelRes = R.mipmap.level_v2;
                break;
            case 2:
                levelRes = R.mipmap.level_v3;
                break;
            case 3:
                levelRes = R.mipmap.level_v4;
                break;
        }
        if (levelRes != -1) {
            levelImageView.setImageDrawable(ContextCompat.getDrawable(getContext(), levelRes));
        }
    }

    /**
     * A failure only stops the refresh, so the name, level and credit keep their earlier values.
     */
    @Override
    public void onBatchReceivedDataFailed(long runTime, int errorCode) {
        finishRefreshing();
    }

    /**
     * Fragment自身的相关请求：
     * 获取用户信息
     */
    private void requestUserInfo() {
        // Builds one request for the user-info call of AccountService and wraps it in a batch of
        // one; the presenter answers through the batch callbacks above.
        BatchRequest.Request request = new BatchRequest.Request();
        UnionUtils.fillServiceRequest(request, "gateway/json/nms/v3/UnAdaptorService/call", 53,
                null, "AccountService", "getUserInfo");
        BatchRequest.Request[] requests = {request};
        BatchRequest dataRequest = new BatchRequest();
        dataRequest.setRequests(requests);
        if (requestController != null) {
            requestController.requestBatch(dataRequest);
        }
    }


}
