/*
 * Queries AppReportService.query with an AppCooperateReportByFilterRequest through the
 * UnionRequestPresenter base, and delivers the parsed TotalReportResponse to the NetCallBack.
 * onSuccess runs the superclass handling first and then parses. A parse exception sends -3 to
 * onReceivedDataFailed instead of data.
 */
package com.baidu.union.presenter;

import com.baidu.commonlib.common.ApiException;
import com.baidu.commonlib.common.bean.TotalReportResponse;
import com.baidu.commonlib.common.iview.NetCallBack;
import com.baidu.commonlib.util.JacksonUtil;
import com.baidu.union.bean.AppCooperateReportByFilterRequest;

public class AppReportPresenter extends UnionRequestPresenter<TotalReportResponse> {
    /**
     * These service and method names are used by the one-argument constructor; the other
     * constructor accepts any pair.
     */
    private static final String SERVICE_NAME = "AppReportService";
    private static final String METHOD_NAME = "query";

    public AppReportPresenter(NetCallBack<TotalReportResponse> callBack) {
        this(SERVICE_NAME, METHOD_NAME, callBack);
    }

    public AppReportPresenter(String serviceName, String methodName,
                              NetCallBack<TotalReportResponse> netCallBack) {
        super(serviceName, methodName, netCallBack);
    }

    public void requestReport(AppCooperateReportByFilterRequest bodyRequest, int requestCode) {
        super.postRequest(bodyRequest, requestCode);
    }

    @Override
    public void onSuccess(int requestCode, String json) {
        super.onSuccess(requestCode, json);
        TotalReportResponse responseAppCooperate;
        try {
            responseAppCooperate = JacksonUtil.str2Obj(json,
                    TotalReportResponse.class);
        } catch (Exception e) {
            if (callBack != null) {
                callBack.onReceivedDataFailed(-3L);
            }
            e.printStackTrace();
            return;
        }
        // callBack may be null, and both delivery paths check it. A presenter built without a
        // listener still parses the reply but reports nothing.
        if (callBack != null) {
            callBack.onReceivedData(responseAppCooperate);
        }
    }

    /**
     * 网络请求失败后回调
     */
    @Override
    public void onError(ApiException exception) {
        super.onError(exception);
    }
}
