/*
 * Requests an SMS code by posting a user name, phone number and session id to a fixed endpoint,
 * then hands the result to the callback. The result is either a parsed ForgetPasswordBaseResponse
 * or an error code. The URL is built once in the constructor from the BASE_UPDATE_URL metadata
 * value plus a fixed path. requestSmsCode posts through NetWorkManager with this object as
 * listener, so the outcome arrives in onSuccess or onError.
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
import com.baidu.union.bean.ForgetPasswordBaseResponse;
import com.baidu.union.bean.GetSMSCodeRequest;

public class SmsCodePresenter extends BasePresenter {
    private static final String tag = "GetSMSCodePresenter";
    private NetCallBack<ForgetPasswordBaseResponse> callback;
    private String url;
    private static final String smsCodePath = "eye-web/json/changePassword/getSMSCode";

    public SmsCodePresenter(NetCallBack<ForgetPasswordBaseResponse> callback){
        this.callback = callback;
        // The metadata value is joined directly to a path with no leading slash, so it must end
        // with "/" for the URL to be valid.
        url = ConfigEnvironAttributes.getMetaValueByKey(DataManager.getInstance().getContext(), "BASE_UPDATE_URL") + smsCodePath;
    }

    public void requestSmsCode(String userName, String phone, String sessionId){
        GetSMSCodeRequest request = new GetSMSCodeRequest();
        request.setUserName(userName);
        request.setPhone(phone);
        // The session id comes from the caller rather than from DataManager, so the caller decides
        // which session the code request belongs to.
        request.setSessionId(sessionId);

        RequestDrWithNoMethod method = new RequestDrWithNoMethod();

        // The request is posted with id 64, and onSuccess ignores the id it is called with.
        NetWorkManager.getInstance().exceutePostForDr(request, url, method, this, false, 64);
    }

    @Override
    public void onSuccess(int i, String s) {
        LogUtil.D(tag, "onSuccess");
        ForgetPasswordBaseResponse response;
        try {
            response = JacksonUtil.str2Obj(s, ForgetPasswordBaseResponse.class);
        }catch (Exception e) {
            e.printStackTrace();
            // Parse errors are reported as -1 and the method returns, so onReceivedData only ever
            // receives a successfully parsed response.
            callback.onReceivedDataFailed(-1);
            return;
        }
        callback.onReceivedData(response);
    }

    @Override
    public void onError(ApiException e) {
        LogUtil.D(tag, "onError:" + e.getMessage());
        // Server and network failures pass the ApiException's own code through. callback is never
        // null-checked, so it must be non-null.
        callback.onReceivedDataFailed(e.getCode());
    }
}
