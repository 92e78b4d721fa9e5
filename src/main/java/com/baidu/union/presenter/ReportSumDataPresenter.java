/*
 * Posts a GetReportSumDataRequest to NewSspAppReportService "query" through the
 * UnionRequestPresenter base and hands the parsed TotalReportResponse to the callback. The base
 * handles the raw reply before parsing starts. A reply that fails to parse is reported as -3.
 */
package com.baidu.union.presenter;

import com.baidu.commonlib.common.ApiException;
import com.baidu.commonlib.common.bean.TotalReportResponse;
import com.baidu.commonlib.common.iview.NetCallBack;
import com.baidu.commonlib.util.JacksonUtil;
import com.baidu.union.bean.GetReportSumDataRequest;

public class ReportSumDataPresenter extends UnionRequestPresenter<TotalReportResponse> {

    public ReportSumDataPresenter(NetCallBack<TotalReportResponse> callBack) {
        this("NewSspAppReportService", "query", callBack);
    }

    public ReportSumDataPresenter(String serviceName, String methodName, NetCallBack<TotalReportResponse> callBack) {
        super(serviceName,methodName,callBack);
    }

    /**
     * paramType goes to postRequest unchanged, and onSuccess does not compare the type it receives
     * with it.
     */
    public void query(GetReportSumDataRequest param,int paramType){
        super.postRequest(param,paramType);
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
            response=JacksonUtil.str2Obj(json,TotalReportResponse.class);
        }catch (Exception e){
            // A parse failure reports -3 and returns before the data callback.
            if (callBack!=null){
                callBack.onReceivedDataFailed(-3L);
            }
            e.printStackTrace();
            return;
        }

        if (callBack!=null){
            callBack.onReceivedData(response);
        }
    }
}
