/*
 * Sends a batch request under request code 37 and handles replies only for code 38. A status 0
 * reply is delivered as its data field re-serialized to a JSON string; a nonzero status, a missing
 * reply, a serialization error, a header error and an IO failure are all delivered as numbers
 * through the same data method. Only a reply that fails to parse reaches the failure method.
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

public class QueryYiPlanAdvicePresenter extends BaseBatchPresenter {
    private static final String TAG = QueryYiPlanAdvicePresenter.class.getSimpleName();
    private Activity activity;
    private IBatchCallBack<Object> callback;

    public QueryYiPlanAdvicePresenter(Activity activity, IBatchCallBack<Object> callBack) {
        this.activity = activity;
        this.callback = callBack;
    }

    public void requestBatch(BatchRequest request) {
        Utils.getBatchResult(activity, request, 37, this);
    }

    @Override
    public void onSuccess(int requestCode, String object) {
        // Replies under any other request code are ignored and produce no callback.
        if (requestCode == 38) {
            BaseUnionReponse response = null;
            try {
                response = JacksonUtil.str2Obj(object, BaseUnionReponse.class);
            } catch (Exception e) {
                if (callback != null) {
                    callback.onBatchReceivedDataFailed(-3L, requestCode);
                }
                e.printStackTrace();
                return;
            }
            if (response == null) {
                // A missing reply is sent as an int -3 through the data method, not the failure
                // method.
                callback.onBatchReceivedData(-3, requestCode);
            } else {
                if (response.status == 0L) {
                    try {
                        Object getData = JacksonUtil.obj2Str(response.data);
                        callback.onBatchReceivedData(getData, requestCode);
                    } catch (Exception e) {
                        callback.onBatchReceivedData(-3, requestCode);
                        e.printStackTrace();
                    }
                } else {
                    callback.onBatchReceivedData(response.status, requestCode);
                }
            }
        }
    }

    @Override
    public void onError(int requestCode, ResHeader resHeader) {
        super.onError(requestCode, resHeader);
        long errorCode = -3L;
        if (resHeader != null) {
            // -1 goes to the header's failure-code lookup; without a header the code stays -3, and
            // either way it is delivered as data.
            errorCode = resHeader.getFailureCode(-1);
        }
        callback.onBatchReceivedData(errorCode, requestCode);
    }

    @Override
    public void onIOException(int requestCode, long resultCode) {
        super.onIOException(requestCode, resultCode);
        // The IO result code is delivered unchanged as data rather than as a failure.
        callback.onBatchReceivedData(resultCode, requestCode);
    }
}
