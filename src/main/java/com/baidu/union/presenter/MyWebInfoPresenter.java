/*
 * Sends a batch request under request code 30 and sorts each reply into one of the callback's two
 * methods. A reply whose status is 0 is delivered as its data field re-serialized to a JSON
 * string; a nonzero status is delivered through the same data method as a long, so the receiver
 * must tell them apart by type. Parse failures, missing replies, header errors and IO failures all
 * go to the failure method.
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

public class MyWebInfoPresenter extends BaseBatchPresenter {
    private static final String TAG = MyWebInfoPresenter.class.getSimpleName();
    private Activity activity;
    private IBatchCallBack<Object> callback;

    public MyWebInfoPresenter(Activity activity, IBatchCallBack<Object> callBack) {
        this.activity = activity;
        callback = callBack;
    }

    public void requestBatch(BatchRequest request) {
        Utils.getBatchResult(activity, request, 30, this);
    }

    @Override
    public void onSuccess(int requestCode, String object) {
        BaseUnionReponse response = null;
        try {
            response = JacksonUtil.str2Obj(object, BaseUnionReponse.class);
        } catch(Exception e) {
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
                    e.printStackTrace();
                }
            } else {
                callback.onBatchReceivedData(response.status, requestCode);
            }
        }

    }

    @Override
    public void onError(int requestCode, ResHeader resHeader) {
        super.onError(requestCode, resHeader);
        long errorCode = -3L;
        if (resHeader != null) {
            // Passes -1 to the header's failure-code lookup; with no header at all the code stays
            // -3.
            errorCode = resHeader.getFailureCode(-1);
        }
        callback.onBatchReceivedDataFailed(errorCode, requestCode);
    }

    @Override
    public void onIOException(int requestCode, long resultCode) {
        super.onIOException(requestCode, resultCode);
        // The IO result code is discarded; every IO failure is reported as -3.
        callback.onBatchReceivedDataFailed(-3L, requestCode);
    }
}
