/*
 * Posts a warning-configuration save request through the union gateway and turns the JSON reply
 * into a SaveWarningConfigResponse for the caller's NetCallBack. The one-argument constructor
 * fixes the service and action to "EarlyWarningService" and "save". saveConfig hands the body to
 * postRequest, and the networking layer later calls onSuccess or onError.
 */
package com.baidu.union.presenter;

import com.baidu.commonlib.common.ApiException;
import com.baidu.commonlib.common.bean.SaveWarningConfigResponse;
import com.baidu.commonlib.common.iview.NetCallBack;
import com.baidu.commonlib.util.JacksonUtil;
import com.baidu.union.bean.WarningConfigSaveRequest;

public class SaveWarningConfigPresenter extends UnionRequestPresenter<SaveWarningConfigResponse> {

    public SaveWarningConfigPresenter(NetCallBack<SaveWarningConfigResponse> callBack) {
        this("EarlyWarningService", "save", callBack);
    }

    public SaveWarningConfigPresenter(String serviceName, String actionName, NetCallBack<SaveWarningConfigResponse> callBack) {
        super(serviceName, actionName, callBack);
    }

    public void saveConfig(WarningConfigSaveRequest requestBody, int requestCode) {
        super.postRequest(requestBody, requestCode);
    }


    @Override
    public void onError(ApiException api) {
        // Adds nothing of its own: the failure code and the toast both come from
        // UnionRequestPresenter.onError.
        super.onError(api);
    }

    @Override
    public void onSuccess(int handle, String content) {
        super.onSuccess(handle, content);
        SaveWarningConfigResponse response;
        try{
            // On any parse exception the callback gets -3 and the method returns, so
            // onReceivedData is reached only after str2Obj returns normally.
            response = JacksonUtil.str2Obj(content, SaveWarningConfigResponse.class);
        }catch (Exception e) {
            if (callBack != null) {
                callBack.onReceivedDataFailed(-3);
            }
            e.printStackTrace();
            return;
        }

        if (callBack != null) {
            callBack.onReceivedData(response);
        }
    }
}
