/*
 * Sends a batch request under request code 46 and handles replies for codes 45 and 44 with the
 * same status rules: parse failure or a missing reply goes to the failure method as -3, a nonzero
 * status is delivered as a long through the data method, and a status 0 reply is re-serialized to
 * a JSON string. The two codes differ only in what is serialized: 45 sends the data field alone,
 * 44 the whole response object. Header and IO errors go to the failure method.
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

public class QueryUserCodeWarningPresenter extends BaseBatchPresenter {
    private static final String TAG = "QueryUserCodeWarnigPresenter";

    private Activity activity;
    private IBatchCallBack<Object> callback;

    public QueryUserCodeWarningPresenter(Activity activity, IBatchCallBack<Object> callBack) {
        this.activity = activity;
        this.callback = callBack;
    }

    public void requestBatch(BatchRequest request) {
        Utils.getBatchResult(activity, request, 46, this);
    }

    @Override
    public void onSuccess(int requestCode, String object) {
        // Only request codes 45 and 44 are handled; a reply under any other request code produces
        // no callback at all.
        if (requestCode == 45) {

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
                        // Only the data field is serialized, so the receiver gets the payload
                        // without the status.
                        Object getData = JacksonUtil.obj2Str(response.data);
                        callback.onBatchReceivedData(getData, requestCode);
                    } catch (Exception e) {
                        callback.onBatchReceivedData(-3, requestCode);
                        e.printStackTrace();
                    }
                } else {
                    // A nonzero status is passed as a long through the data method, so the
                    // receiver tells success from error by the value's type.
                    callback.onBatchReceivedData(response.status, requestCode);
                }
            }
        } else if (requestCode == 44) {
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
                        // Here the whole response, status included, is serialized rather than its
                        // data field.
                        Object getData = JacksonUtil.obj2Str(response);
                        callback.onBatchReceivedData(getData, requestCode);
                    } catch (Exception e) {
                        // A serialization error arrives as an int -3 through the data method, not
                        // the failure method.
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
            // -1 goes to the header's failure-code lookup; with no header the code stays -3.
            errorCode = resHeader.getFailureCode(-1);
        }
        callback.onBatchReceivedDataFailed(errorCode, requestCode);
    }

    @Override
    public void onIOException(int requestCode, long resultCode) {
        super.onIOException(requestCode, resultCode);
        // The IO result code is forwarded unchanged.
        callback.onBatchReceivedDataFailed(resultCode, requestCode);
    }
}
