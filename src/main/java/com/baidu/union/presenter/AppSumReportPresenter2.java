/*
 * Sends a sum-report query to AppReportService "query" through the UnionRequestPresenter base and
 * turns the JSON reply into a TotalReportResponse for the callback. query posts the request, and
 * the outcome then comes back through onSuccess or onError. onSuccess first lets the base handle
 * the raw reply, then parses it. If parsing throws, it reports -3 to the callback instead of data.
 */
package com.baidu.union.presenter;

import com.baidu.commonlib.common.ApiException;
import com.baidu.commonlib.common.bean.TotalReportResponse;
import com.baidu.commonlib.common.iview.NetCallBack;
import com.baidu.commonlib.util.JacksonUtil;
import com.baidu.union.bean.ContentUnionReportBySumRequest;

public class AppSumReportPresenter2 extends UnionRequestPresenter<TotalReportResponse> {
    private static final String serviceName3 = "AppReportService";
    private static final String methodName = "query";

    /**
     * Uses the fixed service and method names, so requests go to AppReportService.query.
     */
    public AppSumReportPresenter2(NetCallBack<TotalReportResponse> callBack) {
        this(serviceName3, methodName, callBack);
    }

    public AppSumReportPresenter2(String serviceName, String methodName, NetCallBack<TotalReportResponse> callBack) {
        super(serviceName, methodName, callBack);
    }

    public void query(ContentUnionReportBySumRequest param, int paramType) {
        super.postRequest(param, paramType);
    }

    @Override
    public void onError(ApiException e) {
        super.onError(e);
    }

    @Override
    public void onSuccess(int type, String json) {
        super.onSuccess(type, json);
        TotalReportResponse response;
        try {
           response = JacksonUtil.str2Obj(json, TotalReportResponse.class);
        } catch (Exception e) {
            // -3 marks a reply that could not be parsed, and the method returns so that
            // onReceivedData is never reached with an unset response.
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
}
