/*
 * Fetches report detail data by posting a GetReportDetailDataByDayRequest to
 * NewSspAppReportService "pageQuery" through the UnionRequestPresenter base. onSuccess lets the
 * base see the raw reply first, then parses it into a TotalReportResponse for the callback. Parse
 * failures become code -3.
 */
package com.baidu.union.presenter;

import com.baidu.commonlib.common.ApiException;
import com.baidu.commonlib.common.bean.TotalReportResponse;
import com.baidu.commonlib.common.iview.NetCallBack;
import com.baidu.commonlib.util.JacksonUtil;
import com.baidu.union.bean.GetReportDetailDataByDayRequest;

public class ReportDetailByDayPresenter extends UnionRequestPresenter<TotalReportResponse> {

    public ReportDetailByDayPresenter(NetCallBack<TotalReportResponse> callBack) {
        // Defaults to the pageQuery method, not query, unlike the other report presenters here.
        this("NewSspAppReportService", "pageQuery", callBack);
    }

    public ReportDetailByDayPresenter(String serviceName, String methodName, NetCallBack<TotalReportResponse> callBack) {
        super(serviceName,methodName,callBack);
    }

    public void query(GetReportDetailDataByDayRequest param,int paramType){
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
            // -3 marks an unparsable reply, and the method returns so that onReceivedData is
            // skipped.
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
