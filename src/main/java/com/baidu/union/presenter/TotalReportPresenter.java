/*
 * Builds a report request for a date range with five fixed metrics and posts it to
 * NewSspAppReportService.query through the UnionRequestPresenter base. query records the
 * methodType it posted under, and onSuccess accepts only replies whose type equals the most recent
 * one. A matching reply is parsed into a TotalReportResponse for the callback. A mismatch reports
 * 0, and a parse failure reports -3.
 */
package com.baidu.union.presenter;

import com.baidu.commonlib.common.ApiException;
import com.baidu.commonlib.common.bean.TotalReportResponse;
import com.baidu.commonlib.common.iview.NetCallBack;
import com.baidu.commonlib.util.JacksonUtil;
import com.baidu.union.bean.TotalReportRequest;

import java.util.ArrayList;
import java.util.List;

public class TotalReportPresenter extends UnionRequestPresenter{
   /**
    * Set by query before posting. It stays 0, the int default, until the first query.
    */
   private int methodId;

    public TotalReportPresenter(NetCallBack<TotalReportResponse> callBack) {
        this("NewSspAppReportService", "query", callBack);
    }

    public TotalReportPresenter(String serviceName,String methodName, NetCallBack<TotalReportResponse> callBack) {
        super(serviceName,methodName,callBack);
    }

    public void query(String beginDate,String endDate,int methodType){
        this.methodId=methodType;
        TotalReportRequest request=new TotalReportRequest();
        request.begin=beginDate;
        request.end=endDate;
        request.metrics=getMetrics();
        super.postRequest(request,methodType);
    }

    /**
     * Creates a new list on each call, always in the order view, click, income, ecpm, clickRatio.
     */
    private List<String> getMetrics(){
        List<String> metrics=new ArrayList<>();
        metrics.add("view");
        metrics.add("click");
        metrics.add("income");
        metrics.add("ecpm");
        metrics.add("clickRatio");
        return metrics;
    }

    @Override
    public void onSuccess(int type, String json) {
        super.onSuccess(type, json);
         // For example, after query(b, e, 5), a reply with type 6 reports failure code 0 and is
         // never parsed.
         if (type!=methodId){
             callBack.onReceivedDataFailed(0L);
             return;
         }
        TotalReportResponse response;
        try {
            response=JacksonUtil.str2Obj(json,TotalReportResponse.class);
         }catch (Exception e){
            if (callBack!=null){
                // -3 marks an unparsable reply, and the return skips the data callback.
                callBack.onReceivedDataFailed(-3L);
            }
              e.printStackTrace();
               return;
         }
         if (callBack!=null){
             callBack.onReceivedData(response);
         }
    }

    @Override
    public void onError(ApiException e) {
        super.onError(e);
    }
}
