/*
 * Posts a HomeReportRequest to NewSspAppReportService.query through the UnionRequestPresenter
 * base. It delivers the parsed TotalReportResponse to the callback, or -3 if parsing throws.
 */
package com.baidu.union.presenter;

import com.baidu.commonlib.common.ApiException;
import com.baidu.commonlib.common.bean.TotalReportResponse;
import com.baidu.commonlib.common.iview.NetCallBack;
import com.baidu.commonlib.util.JacksonUtil;
import com.baidu.union.bean.HomeReportRequest;

public class HomeReportPresenter extends UnionRequestPresenter<TotalReportResponse> {

    public HomeReportPresenter(NetCallBack<TotalReportResponse> callBack) {
        this("NewSspAppReportService", "query", callBack);
    }

    public HomeReportPresenter(String serviceName,String methodName, NetCallBack<TotalReportResponse> callBack) {
        super(serviceName,methodName,callBack);
    }

    public void query(HomeReportRequest param,int paramType){
        // A null request is dropped silently: nothing is posted and no callback fires.
        if (param==null){
            return;
        }
        super.postRequest(param,paramType);
    }

    /**
     * Unlike the sibling report presenters, this method does not call super.onSuccess before
     * parsing. The raw reply therefore skips the base handling.
     */
    @Override
    public void onSuccess(int type, String json) {
        TotalReportResponse response;
        try {
            response=JacksonUtil.str2Obj(json,TotalReportResponse.class);
        }catch (Exception e){
            if (callBack!=null){
                // -3 marks an unparsable reply, and the early return keeps onReceivedData from
                // running.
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
