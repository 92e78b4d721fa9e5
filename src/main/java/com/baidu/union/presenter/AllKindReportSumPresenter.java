/*
 * Sends a report-sum query to the NewSspAppReportService service's query method through
 * UnionRequestPresenter, and turns the JSON reply into a TotalReportResponse for the NetCallBack.
 * requestReport posts the body with a request code chosen by the caller. onSuccess first lets the
 * superclass handle the raw reply, then parses it and hands either the result or failure code -3
 * to the callback.
 */
package com.baidu.union.presenter;

import com.baidu.commonlib.common.ApiException;
import com.baidu.commonlib.common.bean.TotalReportResponse;
import com.baidu.commonlib.common.iview.NetCallBack;
import com.baidu.commonlib.util.JacksonUtil;
import com.baidu.union.bean.GetAllKindOfReportSumDataRequest;

/**
 * @ClassName: AllKindReportSumPresenter
 * @Description: 统计SSP接口
 */

public class AllKindReportSumPresenter extends UnionRequestPresenter<TotalReportResponse>{

    public AllKindReportSumPresenter(NetCallBack<TotalReportResponse> callBack)
    {
        // The short constructor fixes the service and method names. The three-argument form lets
        // the same parsing serve another endpoint.
        this("NewSspAppReportService", "query", callBack);
    }

    /**
     *
     * @ClassName: AllKindReportSumPresenter
     * @Description: 统计SSP接口
     */
    public AllKindReportSumPresenter(String serviceName,
                                     String methodName,
                                     NetCallBack<TotalReportResponse> netCallBack) {
        super(serviceName, methodName, netCallBack);

    }

    public void requestReport(GetAllKindOfReportSumDataRequest bodyRequest, int requestCode){
        super.postRequest(bodyRequest, requestCode);
    }

    @Override
    public void onError(ApiException e) {
        // Errors are left to UnionRequestPresenter; no callback is invoked here.
        super.onError(e);
    }

    @Override
    public void onSuccess(int requestCode, String json) {
        super.onSuccess(requestCode, json);
        TotalReportResponse responseAppCooperate;
        try {
            // A parse exception reports -3 and returns, so onReceivedData is not reached for that
            // reply.
            responseAppCooperate = JacksonUtil.str2Obj(json,
                    TotalReportResponse.class);
        } catch (Exception e) {
            if (callBack != null) {
                callBack.onReceivedDataFailed(-3L);
            }
            e.printStackTrace();
            return;
        }
        if (callBack != null) {
            callBack.onReceivedData(responseAppCooperate);
        }
    }
}
