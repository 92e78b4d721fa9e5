/*
 * Verifies a password-reset security code by posting a VerifySecurityCodeRequest through
 * NetWorkManager.exceutePostForDr with request code 63. The URL is built from the BASE_UPDATE_URL
 * meta value plus a fixed path. BasePresenter callbacks then deliver the outcome: onSuccess parses
 * a ForgetPasswordBaseResponse and passes it to the NetCallBack, and onError forwards the
 * ApiException's code as the failure value.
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
import com.baidu.union.bean.VerifySecurityCodeRequest;

public class SecurityCodePresenter extends BasePresenter {

    private static final String TAG = "GetSecurityCodePresenter";

    /**
     * 网络请求回调
     **/
    private NetCallBack<ForgetPasswordBaseResponse> callBack = null;

    /**
     * The full endpoint URL is computed once in the constructor, so the environment value is read
     * only at construction.
     */
    private String url;

    /**
     * 获取验证码路径
     **/
    private static final String SECURITY_CODE_PATH = "eye-web/json/changePassword/getSecurityCode";

    public SecurityCodePresenter(NetCallBack<ForgetPasswordBaseResponse> callBack) {
        this.callBack = callBack;
        String baseUrl = ConfigEnvironAttributes.getMetaValueByKey(DataManager.getInstance()
                        .getContext(),
                "BASE_UPDATE_URL");
        // This is plain concatenation, and SECURITY_CODE_PATH has no leading slash, so the base
        // value must end with one for the two to join correctly.
        url = baseUrl + SECURITY_CODE_PATH;
    }

    /**
     * 验证验证码
     **/
    public void verifySecurityCode(String userName, String code, String sessionId) {
        VerifySecurityCodeRequest request = new VerifySecurityCodeRequest();
        request.setUserName(userName);
        request.setSecurityCode(code);
        request.setSessionId(sessionId);
        RequestDrWithNoMethod requestDrWithNoMethod = new RequestDrWithNoMethod();
        NetWorkManager.getInstance().exceutePostForDr(request, url,
                requestDrWithNoMethod, this,
                false, 63);
    }

    @Override
    public void onSuccess(int requestCode, String json) {
        super.onSuccess(requestCode, json);
        LogUtil.D(TAG, "onSuccess");
        // If parsing throws, the trace is printed and the callback receives a failure.
        try {
            ForgetPasswordBaseResponse response =
                    JacksonUtil.str2Obj(json, ForgetPasswordBaseResponse.class);
            // Parsing and delivery share one try block, so an exception thrown inside
            // onReceivedData also ends in onReceivedDataFailed(-1).
            callBack.onReceivedData(response);
        } catch (Exception e) {
            e.printStackTrace();
            callBack.onReceivedDataFailed(-1);
        }
    }

    @Override
    public void onError(ApiException e) {
        LogUtil.D(TAG, "onError:" + e.getMessage());
        // The ApiException's own code is passed through, unlike the fixed -1 used for parse
        // failures.
        callBack.onReceivedDataFailed(e.getCode());
    }
}
