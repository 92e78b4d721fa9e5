/*
 * Fetches a batch of report queries through Utils.getBatchResult and relays each sub-response
 * whose handle is 33, 33 + 1 or 33 + 2 to an IBatchCallBack. A reply with status 0 is passed on as
 * its data field re-serialized to a JSON string. Parse failures, empty results, serialization
 * failures, non-zero statuses, server errors and IO errors all reach onBatchReceivedDataFailed
 * with a code and the handle. Replies with any other handle are ignored.
 */
package com.baidu.union.presenter;

import android.app.Activity;

import com.baidu.commonlib.common.bean.BaseUnionReponse;
import com.baidu.commonlib.common.bean.BatchRequest;
import com.baidu.commonlib.common.bean.ResHeader;
import com.baidu.commonlib.common.iview.IBatchCallBack;
import com.baidu.commonlib.common.presenter.BaseBatchPresenter;
import com.baidu.commonlib.util.JacksonUtil;
import com.baidu.commonlib.util.Utils;

public class YiPlanDataReportPresenter extends BaseBatchPresenter {
    private static final String TAG = "QueryYiPlanDataReportPresenter";
    private Activity activity;
    private IBatchCallBack<Object> callBack;

    public YiPlanDataReportPresenter(Activity activity, IBatchCallBack<Object> callBack) {
        this.activity = activity;
        this.callBack = callBack;
    }

    public void fetchBatchResult(BatchRequest request) {
        // onSuccess reacts only to the handles 33 through 35.
        Utils.getBatchResult(activity, request, 33 + 3, this);
    }

    @Override
    public void onSuccess(int handle, String content) {
        //解析返回的数据
        BaseUnionReponse response;
        switch (handle) {
            case 33:
            case 33 + 1:
            case 33 + 2:
                try {
                    response = JacksonUtil.str2Obj(content, BaseUnionReponse.class);
                } catch (Exception e) {
                    // Only this path checks callBack for null, so every other path needs a
                    // non-null callback.
                    if (callBack != null) {
                        callBack.onBatchReceivedDataFailed(-3, handle);//解析失败，返回-3
                    }
                    e.printStackTrace();
                    return;
                }
                if (response == null) {//结果为空也按解析失败-3处理
                    callBack.onBatchReceivedDataFailed(-3, handle);
                    return;
                }
                if (response.status == 0) {//状态0表示正常
                    try {
                        String sdate = JacksonUtil.obj2Str(response.data);
                        // On success the receiver gets a JSON string rather than a typed object
                        // and must parse it itself.
                        callBack.onBatchReceivedData(sdate, handle);
                    } catch (Exception e) {
                        callBack.onBatchReceivedDataFailed(-3, handle);//序列化失败
                        e.printStackTrace();
                    }
                } else {
                    callBack.onBatchReceivedDataFailed(response.status, handle);//返回服务器的错误代码
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onError(int tag, ResHeader err) {
        super.onError(tag, err);
        // A null header gives -3, while a header without a failure code gives -1 through the
        // default argument.
        callBack.onBatchReceivedDataFailed(err == null ? -3 : err.getFailureCode(-1), tag);//服务器网络错误
    }

    @Override
    public void onIOException(int tag, long errcode) {
        super.onIOException(tag, errcode);
        // The IO error code is passed through unchanged, so receivers see the transport's own
        // value rather than -3.
        callBack.onBatchReceivedDataFailed(errcode, tag);//IO异常
    }
}
