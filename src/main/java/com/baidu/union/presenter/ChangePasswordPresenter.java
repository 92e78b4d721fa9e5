/*
 * Changes a user's password with one POST to a fixed path on a host read from the app's metadata,
 * then reports the parsed reply or an error code to a single callback. The URL is fixed at
 * construction, so every changePassword call on one instance goes to the same endpoint; the
 * presenter passes itself to the network call, and replies come back through onSuccess or onError.
 */
package com.baidu.union.presenter;

import android.content.Context;

import com.baidu.commonlib.DataManager;
import com.baidu.commonlib.common.ApiException;
import com.baidu.commonlib.common.RequestDrWithNoMethod;
import com.baidu.commonlib.common.iview.NetCallBack;
import com.baidu.commonlib.common.presenter.BasePresenter;
import com.baidu.commonlib.net.NetWorkManager;
import com.baidu.commonlib.util.ConfigEnvironAttributes;
import com.baidu.commonlib.util.JacksonUtil;
import com.baidu.commonlib.util.LogUtil;
import com.baidu.union.bean.ChangePasswordRequest;
import com.baidu.union.bean.ForgetPasswordBaseResponse;

public class ChangePasswordPresenter extends BasePresenter {
    private static final String TAG = ChangePasswordPresenter.class.getSimpleName();

    private String url;
    private NetCallBack<ForgetPasswordBaseResponse> callback;

    private static final String CHANGE_PASSWORD_PATH = "eye-web/json/changePassword/change";

    public ChangePasswordPresenter(NetCallBack<ForgetPasswordBaseResponse> callBack) {
        this.callback = callBack;
        Context context = DataManager.getInstance().getContext();
        // The host value is joined to the path with no separator added, so any slash between them
        // must come from the metadata.
        String host = ConfigEnvironAttributes.getMetaValueByKey(context, "BASE_UPDATE_URL");
        url = host + CHANGE_PASSWORD_PATH;
    }

    public void changePassword(String userName, String password,
                               String code, String captchaId) {
        ChangePasswordRequest request = new ChangePasswordRequest();
        request.setUserName(userName);
        request.setPassword(password);
        // The verification code travels as the token and the captcha id as the session id.
        request.setToken(code);
        request.setSessionId(captchaId);
        RequestDrWithNoMethod method = new RequestDrWithNoMethod();
        NetWorkManager.getInstance().exceutePostForDr(request, url, method, this, false, 66);
    }

    @Override
    public void onSuccess(int requestCode, String object) {
        super.onSuccess(requestCode, object);
        LogUtil.D(TAG, "onSuccess");
        try {
            ForgetPasswordBaseResponse response =
                    JacksonUtil.str2Obj(object, ForgetPasswordBaseResponse.class);
            // A parse or callback exception is printed and reported to the callback as a failure.
            callback.onReceivedData(response);
        } catch (Exception e) {
            e.printStackTrace();
            callback.onReceivedDataFailed(-1);
        }
    }

    @Override
    public void onError(ApiException apiException) {
        LogUtil.D(TAG, "onError:" + apiException.getMessage());
        // Forwards the error code carried by the exception unchanged; the callback is called
        // without a null check here and in onSuccess, so construction requires a non-null one.
        callback.onReceivedDataFailed(apiException.getCode());
    }

}
