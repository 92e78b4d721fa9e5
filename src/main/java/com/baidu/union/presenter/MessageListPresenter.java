/*
 * Requests message lists as batches and sorts each reply into a data or failure callback by
 * request code and server status. Replies for codes 41, 58, 43 and 44 are parsed into
 * BaseUnionReponse, and a parse error or null result becomes a -3 failure. A zero status yields a
 * JSON string, while a non-zero status is handed on as data in the form of the integer status, so
 * the view must tell the two apart by type.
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

public class MessageListPresenter extends BaseBatchPresenter {
    private static final String TAG = "MessageListPresenter";
    private Activity activity;
    private IBatchCallBack<Object> callBack;

    public MessageListPresenter(Activity activity, IBatchCallBack<Object> callBack) {
        this.activity = activity;
        this.callBack = callBack;
    }

    public void requestBatch(BatchRequest batchRequest, int requestCode) {
        Utils.getBatchResult(activity, batchRequest, requestCode, this);
    }

    @Override
    public void onSuccess(int requestCode, String content) {
        LogUtil.D(TAG, "onSuccess:" + content);
        // 校验请求码是否正确
        if (41 == requestCode
                || 58 == requestCode
                || 43 == requestCode
                || 44 == requestCode) {
            BaseUnionReponse result;
            // 构造返回页面的对象
            try {
                // Parsing runs apart from the callback calls, so a parse error is reported once
                // and ends the method.
                result = JacksonUtil.str2Obj(content, BaseUnionReponse.class);
            } catch (Exception ex) {
                if (callBack != null) {
                    callBack.onBatchReceivedDataFailed(-3, requestCode);
                }
                ex.printStackTrace();
                return;
            }
            if (null == result) {
                if (callBack != null) {
                    callBack.onBatchReceivedDataFailed(-3, requestCode);
                }
                return;
            }
            // 状态码为0
            if (result.status == 0) {
                try {
                    // Code 41 gets only the data part; the other accepted codes get the whole
                    // response as JSON, status included.
                    if (41 == requestCode) {
                        callBack.onBatchReceivedData(JacksonUtil.obj2Str(result.data), requestCode);
                    } else {
                        callBack.onBatchReceivedData(JacksonUtil.obj2Str(result), requestCode);
                    }
                } catch (Exception ex) {
                    // A serialization failure becomes failure -3 instead of data.
                    callBack.onBatchReceivedDataFailed(-3, requestCode);
                    ex.printStackTrace();
                }
            } else {
                // Example: status 5 reaches onBatchReceivedData as the Integer 5, not as a
                // failure.
                callBack.onBatchReceivedData(result.status, requestCode);
            }
        } else {
            // Unaccepted codes fail with -3. This branch and the success paths need a non-null
            // callback; only the parse failures, onError and onIOException check for null.
            callBack.onBatchReceivedDataFailed(-3, requestCode);
        }
    }

    @Override
    public void onError(int requestCode, ResHeader resHeader) {
        super.onError(requestCode, resHeader);
        if (callBack != null) {
            callBack.onBatchReceivedDataFailed(-3, requestCode);
        }
    }

    @Override
    public void onIOException(int requestCode, long errorCode) {
        super.onIOException(requestCode, errorCode);
        if (callBack != null) {
            // The transport error code is dropped, and -3 is reported in its place.
            callBack.onBatchReceivedDataFailed(-3, requestCode);
        }
    }
}
