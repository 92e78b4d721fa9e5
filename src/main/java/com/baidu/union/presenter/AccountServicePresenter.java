/*
 * Posts an AccountServiceRequest to the AccountService getbizstatus action through the inherited
 * request base, parses the JSON reply into an AccountServiceResponse and hands it to the callback;
 * error handling stays with the base class.
 */
package com.baidu.union.presenter;

import com.baidu.commonlib.common.ApiException;
import com.baidu.commonlib.common.bean.AccountServiceResponse;
import com.baidu.commonlib.common.iview.NetCallBack;
import com.baidu.commonlib.util.JacksonUtil;
import com.baidu.union.bean.AccountServiceRequest;

public class AccountServicePresenter extends UnionRequestPresenter<AccountServiceResponse> {

    public AccountServicePresenter(NetCallBack<AccountServiceResponse> callBack) {
        this("AccountService", "getbizstatus", callBack);
    }

    public AccountServicePresenter(String serviceName, String actionName, NetCallBack<AccountServiceResponse> callBack) {
        super(serviceName, actionName, callBack);
    }

    public void sendRequest(AccountServiceRequest request, int requestCode) {
        // A null request is dropped without any callback, so the caller hears nothing back.
        if (request == null) {
            return;
        }
        super.postRequest(request, requestCode);
    }

    @Override
    public void onSuccess(int requestCode, String object) {
        AccountServiceResponse response = null;
        try {
            response = JacksonUtil.str2Obj(object, AccountServiceResponse.class);
        } catch(Exception e) {
            if (callBack != null) {
                callBack.onReceivedDataFailed(-3L);
            }
            e.printStackTrace();
            return;
        }
        if (callBack != null) {
            callBack.onReceivedData(response);
        }
    }

    @Override
    public void onError(ApiException apiException) {
        super.onError(apiException);
    }
}
