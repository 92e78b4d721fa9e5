/*
 * Sends a batch request under request code 56 and routes each reply to the callback. A status 0
 * reply is delivered as its data field re-serialized to a JSON string, and a nonzero status as a
 * long through the same data method. If that re-serialization throws, -3 is delivered as data as
 * well, while parse failures, missing replies, header errors and IO failures go to the failure
 * method.
 */
package com.baidu.union.presenter;

import android.app.Activity;

import com.baidu.commonlib.common.bean.BaseUnionReponse;
import com.baidu.commonlib.common.bean.BatchRequest;
import com.baidu.commonlib.common.bean.ResHeader;
import com.baidu.commonlib.common.iview.IBatchCallBack;
import com.baidu.commonlib.common.presenter.BaseBatchPresenter;
import com.baidu.commonlib.util.JacksonUtil;
import com.baidu.commonlib.util.LogUtil;
import com.baidu.commonlib.util.Utils;

public class QueryAccountUserInfoPresenter extends BaseBatchPresenter {
    private static final String TAG = QueryAccountUserInfoPresenter.class.getSimpleName();

    private Activity activity;
    private IBatchCallBack<Object> callback;

    public QueryAccountUserInfoPresenter(Activity activity, IBatchCallBack<Object> callBack) {
        this.activity = activity;
        this.callback = callBack;
    }

    public void requestBatch(BatchRequest request) {
        Utils.getBatchResult(activity, request, 56, this);
    }


    @Override
    public void onError(int requestCode, ResHeader resHeader) {
        super.onError(requestCode, resHeader);
        long errorCode = -3L;
        if (resHeader != null) {
            // -1 goes to the header's failure-code lookup; -3 stands when no header came back.
            errorCode = resHeader.getFailureCode(-1);
        }
        callback.onBatchReceivedDataFailed(errorCode, requestCode);
    }

    @Override
    public void onIOException(int requestCode, long resultCode) {
        super.onIOException(requestCode, resultCode);
        // Unlike the header path, the IO result code is passed on as received.
        callback.onBatchReceivedDataFailed(resultCode, requestCode);
    }

    @Override
    public void onSuccess(int requestCode, String object) {
        // Logs the whole raw reply body before parsing.
        LogUtil.D(TAG, "onSuccess:" + object);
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
            if (callback != null) {
                callback.onBatchReceivedDataFailed(-3L, requestCode);
            }
        } else {
            if (response.status == 0L) {
                try {
                    Object getData = JacksonUtil.obj2Str(response.data);
                    callback.onBatchReceivedData(getData, requestCode);
                } catch (Exception e) {
                    // Delivered as an int -3 through the data method, not the failure method, so
                    // the receiver sees it among normal results.
                    callback.onBatchReceivedData(-3, requestCode);
                    e.printStackTrace();
                }
            } else {
                callback.onBatchReceivedData(response.status, requestCode);
            }
        }
    }
}
