/*
 * Posts an AppCooperateSumReportByFilterRequest to the same AppReportService.query endpoint used
 * for per-app reports, and parses the reply into a TotalReportResponse for the NetCallBack. Only
 * the request body type differs from AppReportPresenter. The superclass handles the raw reply
 * before onSuccess parses it.
 */
package com.baidu.union.presenter;

import com.baidu.commonlib.common.ApiException;
import com.baidu.commonlib.common.bean.TotalReportResponse;
import com.baidu.commonlib.common.iview.NetCallBack;
import com.baidu.commonlib.util.JacksonUtil;
import com.baidu.union.bean.AppCooperateSumReportByFilterRequest;

public class AppSumReportPresenter extends UnionRequestPresenter<TotalReportResponse> {

    private static final String SERVICE_NAME = "AppReportService";
    private static final String METHOD_NAME = "query";

    public AppSumReportPresenter(NetCallBack<TotalReportResponse> callBack) {
        this(SERVICE_NAME, METHOD_NAME, callBack);
    }

    public AppSumReportPresenter(String serviceName, String methodName,
                                 NetCallBack<TotalReportResponse> netCallBack) {
        super(serviceName, methodName, netCallBack);
    }

    /**
     * requestCode is forwarded unchanged to postRequest. onSuccess here does not use it when
     * parsing.
     */
    public void requestReport(AppCooperateSumReportByFilterRequest bodyRequest, int requestCode) {
        super.postRequest(bodyRequest, requestCode);
    }

    @Override
    public void onError(ApiException e) {
        super.onError(e);
    }

    @Override
    public void onSuccess(int requestCode, String json) {
        super.onSuccess(requestCode, json);
        TotalReportResponse responseAppCooperateSum;
        try {
            // Exceptions from JacksonUtil become failure code -3, and the method returns before
            // onReceivedData.
            responseAppCooperateSum = JacksonUtil.str2Obj(json, TotalReportResponse.class);
        } catch (Exception e) {
            if (callBack != null) {
                callBack.onReceivedDataFailed(-3L);
            }
            e.printStackTrace();
            return;
        }
        if (callBack != null) {
            callBack.onReceivedData(responseAppCooperateSum);
        }
    }
}
