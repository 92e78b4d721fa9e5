/*
 * Checks an SMS code during a password change. verifySmsCode packs the user name, code and session
 * id into a VerifySMSCodeRequest and posts it to a verify endpoint built on BASE_UPDATE_URL, using
 * request code 1 + 64. onSuccess parses the reply into a VerifySMSCodeResponse for the
 * NetCallBack, and onError forwards the ApiException code.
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
import com.baidu.union.bean.VerifySMSCodeRequest;
import com.baidu.union.bean.VerifySMSCodeResponse;

public class VerifySmsCodePresenter extends BasePresenter {
    private static final String TAG = "VerifySMSCodePresenter";
    private static final String VERIFY_PATH = "eye-web/json/changePassword/verifySMSCode";
    private NetCallBack<VerifySMSCodeResponse> callBack;
    /**
     * Computed once in the constructor from DataManager's context, so that context must be
     * available before construction, and later changes to the configured value are not picked up.
     */
    private String fullUrl;

    public VerifySmsCodePresenter(NetCallBack<VerifySMSCodeResponse> callBack) {
        this.callBack = callBack;
        fullUrl = ConfigEnvironAttributes.getMetaValueByKey(DataManager.getInstance().getContext(),"BASE_UPDATE_URL") + VERIFY_PATH;
    }

    public void verifySmsCode(final String userName, final String code, String sessionId){
        VerifySMSCodeRequest request = new VerifySMSCodeRequest();
        request.setUserName(userName);
        request.setSmsCode(code);
        request.setSessionId(sessionId);

        RequestDrWithNoMethod drWithNoMethod = new RequestDrWithNoMethod();
        // The request code 1 + 64 returns as the handle, but onSuccess does not check it.
        NetWorkManager.getInstance().exceutePostForDr(request, fullUrl, drWithNoMethod, this, false, 1 + 64);
    }

    @Override
    public void onSuccess(int handle, String content) {
        super.onSuccess(handle, content);
        LogUtil.D(TAG, "onSuccess");
        try {
            // If parsing fails, the exception is printed and callBack receives a failure.
            callBack.onReceivedData(JacksonUtil.str2Obj(content, VerifySMSCodeResponse.class));
        } catch (Exception e) {
            e.printStackTrace();
            // Parse failures report -1 here, whereas the union presenters in this package use -3.
            callBack.onReceivedDataFailed(-1);
        }
    }

    @Override
    public void onError(ApiException api) {
        // api is dereferenced directly, so this must receive a non-null ApiException; its message
        // is only logged, and only its code reaches callBack.
        LogUtil.D(TAG, "onError:" + api.getMessage());
        callBack.onReceivedDataFailed(api.getCode());
    }
}
