/*
 * Posts a GetWebAppIncomeRequest to the NewSspAppReportService query action through the inherited
 * request base, parses the JSON reply into a TotalReportResponse and hands it to the callback;
 * errors are left to the base class.
 */
package com.baidu.union.presenter;

import com.baidu.commonlib.common.ApiException;
import com.baidu.commonlib.common.bean.TotalReportResponse;
import com.baidu.commonlib.common.iview.NetCallBack;
import com.baidu.commonlib.util.JacksonUtil;
import com.baidu.union.bean.GetWebAppIncomeRequest;

public class QueryAppReportPresenter extends UnionRequestPresenter<TotalReportResponse> {

    public QueryAppReportPresenter(NetCallBack<TotalReportResponse> callBack) {
        this("NewSspAppReportService", "query", callBack);
    }

    public QueryAppReportPresenter(String serviceName, String actionName, NetCallBack<TotalReportResponse> callBack) {
        super(serviceName, actionName, callBack);
    }

    public void sendRequest(GetWebAppIncomeRequest request, int requestCode) {
        // A null request returns at once and no callback fires.
        if (request == null) {
            return;
        }
        super.postRequest(request, requestCode);
    }

    @Override
    public void onSuccess(int requestCode, String object) {
        TotalReportResponse response = null;
        try {
            response = JacksonUtil.str2Obj(object, TotalReportResponse.class);
        } catch(Exception e) {
            if (callBack != null) {
                callBack.onReceivedDataFailed(-3L);
            }
            e.printStackTrace();
            return;
        }
        // The callback is optional; without one a parsed reply is simply dropped.
        if (callBack != null) {
            callBack.onReceivedData(response);
        }
    }

    @Override
    public void onError(ApiException apiException) {
        super.onError(apiException);
    }
}
