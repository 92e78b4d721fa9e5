/*
 * Requests a security code for a user name by posting to a fixed endpoint, then hands either a
 * parsed GetSecurityCodeResponse or an error code to the callback. The URL is built once in the
 * constructor from the BASE_UPDATE_URL metadata value plus a fixed path. requestSecurityCode posts
 * through NetWorkManager with this object as listener, so the result arrives in onSuccess or
 * onError.
 */
package com.baidu.union.presenter;

import com.baidu.commonlib.DataManager;
import com.baidu.commonlib.common.ApiException;
import com.baidu.commonlib.common.RequestDrWithNoMethod;
import com.baidu.commonlib.common.iview.NetCallBack;
import com.baidu.commonlib.common.presenter.BasePresenter;
import com.baidu.commonlib.net.NetWorkManager;
import com.baidu.commonlib.util.ConfigEnvironAttributes;
import com.baidu.commonlib.util.JacksonUtil;
import com.baidu.commonlib.util.LogUtil;
import com.baidu.union.bean.GetSecurityCodeRequest;
import com.baidu.union.bean.GetSecurityCodeResponse;

public class GetSecurityCodePresenter extends BasePresenter {
    private static final String tag = "GetSecurityCodePresenter";
    private NetCallBack<GetSecurityCodeResponse> callback;
    private String url;
    private static final String securityCodePath = "eye-web/json/changePassword/getSecurityCode";

    public GetSecurityCodePresenter(NetCallBack<GetSecurityCodeResponse> callback){
        this.callback = callback;
        // The metadata value is joined directly to a path with no leading slash, so the value
        // itself must end with "/" for the URL to be well formed.
        url = ConfigEnvironAttributes.getMetaValueByKey(DataManager.getInstance().getContext(), "BASE_UPDATE_URL") + securityCodePath;
    }

    public void requestSecurityCode(String userName){
        GetSecurityCodeRequest request = new GetSecurityCodeRequest();
        request.setUserName(userName);

        RequestDrWithNoMethod method = new RequestDrWithNoMethod();

        // The request is posted with id 11, and onSuccess ignores the id it is called with.
        NetWorkManager.getInstance().exceutePostForDr(request, url, method, this, false, 11);
    }

    @Override
    public void onSuccess(int i, String s) {
        LogUtil.D(tag, "onSuccess");
        try {
            GetSecurityCodeResponse response = JacksonUtil.str2Obj(s, GetSecurityCodeResponse.class);
            callback.onReceivedData(response);
        }catch (Exception e) {
            e.printStackTrace();
            // Parse errors are reported as -1. callback is used without a null check, so the
            // constructor must be given a non-null callback.
            callback.onReceivedDataFailed(-1);
        }
    }

    @Override
    public void onError(ApiException e) {
        LogUtil.D(tag, "onError:" + e.getMessage());
        // Server and network failures pass the ApiException's own code straight to the callback.
        callback.onReceivedDataFailed(e.getCode());
    }
}
