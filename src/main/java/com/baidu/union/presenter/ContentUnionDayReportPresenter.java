/*
 * Sends a day-report query to NewSspAppReportService "query" through the UnionRequestPresenter
 * base and hands the parsed TotalReportResponse to the callback. onSuccess runs the base handling
 * on the raw reply before parsing it. Any parse exception becomes failure code -3, and no data is
 * delivered in that case.
 */
package com.baidu.union.presenter;

import com.baidu.commonlib.common.ApiException;
import com.baidu.commonlib.common.bean.TotalReportResponse;
import com.baidu.commonlib.common.iview.NetCallBack;
import com.baidu.commonlib.util.JacksonUtil;
import com.baidu.union.bean.ContentUnionReportByDayRequest;

public class ContentUnionDayReportPresenter extends UnionRequestPresenter<TotalReportResponse> {
    private static final String serviceName2 = "NewSspAppReportService";
    private static final String methodName = "query";

    public ContentUnionDayReportPresenter(NetCallBack<TotalReportResponse> callBack) {
        this(serviceName2, methodName, callBack);
    }

    public ContentUnionDayReportPresenter(String serviceName,String methodName, NetCallBack<TotalReportResponse> callBack) {
        super(serviceName,methodName,callBack);
    }

    /**
     * paramType is passed to postRequest unchanged, and onSuccess does not compare the type it
     * receives against it.
     */
    public void query(ContentUnionReportByDayRequest param,int paramType){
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
            if (callBack!=null){
                // A parse failure reports -3 and returns early, so onReceivedData is skipped for
                // that reply.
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
