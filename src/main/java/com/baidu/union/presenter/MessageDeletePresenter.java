/*
 * Sends a batch request for deleting messages and turns the server's reply into IBatchCallBack
 * calls. requestBatch shortens the shared connection timeout, then starts the request through
 * Utils.getBatchResult with this presenter as the listener. The reply comes back through
 * onSuccess, onError or onIOException, and each of these reports the outcome to the callback.
 */
package com.baidu.union.presenter;

import android.app.Activity;
import android.text.TextUtils;

import com.baidu.commonlib.DataManager;
import com.baidu.commonlib.common.bean.BaseUnionReponse;
import com.baidu.commonlib.common.bean.BatchRequest;
import com.baidu.commonlib.common.bean.ResHeader;
import com.baidu.commonlib.common.iview.IBatchCallBack;
import com.baidu.commonlib.common.presenter.BaseBatchPresenter;
import com.baidu.commonlib.util.JacksonUtil;
import com.baidu.commonlib.util.LogUtil;
import com.baidu.commonlib.util.Utils;

public class MessageDeletePresenter extends BaseBatchPresenter {
    private static final String TAG = "MessageDeletePresenter";
    private Activity activity;
    private IBatchCallBack<Object> callBack;

    public MessageDeletePresenter(Activity activity, IBatchCallBack<Object> callBack) {
        this.activity = activity;
        this.callBack = callBack;
    }

    public void requestBatch(BatchRequest batchRequest, int requestCode) {
        // The 3000 ms timeout is written to the DataManager singleton, so it stays set after this
        // request.
        DataManager.getInstance().connectionTimeout = 3000L;
        Utils.getBatchResult(activity, batchRequest, requestCode, this, 52);
    }

    @Override
    public void onSuccess(int requestCode, String content) {
        LogUtil.D(TAG, "onSuccess:" + content);
        // 校验请求码是否正确
        if (requestCode != 42 || TextUtils.isEmpty(content)) {
            callBack.onBatchReceivedDataFailed(-3, requestCode);
            return;
        }
        // The catch also covers a null parse result, whose status read throws, and any exception
        // raised by the success callback itself; both end as failure -3.
        try {
            // 构造结果对象
            BaseUnionReponse result = JacksonUtil.str2Obj(content, BaseUnionReponse.class);
            // 状态码为0
            if (result.status == 0) {
                String jsonString;
                // On status 0 only the data part is passed on, serialized again to a JSON string.
                jsonString = JacksonUtil.obj2Str(result.data);
                callBack.onBatchReceivedData(jsonString, requestCode);
            } else {
                callBack.onBatchReceivedDataFailed(-3, requestCode);
            }
        } catch (Exception ex) {
            callBack.onBatchReceivedDataFailed(-3, requestCode);
        }
    }

    @Override
    public void onError(int requestCode, ResHeader resHeader) {
        super.onError(requestCode, resHeader);
        callBack.onBatchReceivedDataFailed(-3, requestCode);
    }

    @Override
    public void onIOException(int requestCode, long errorCode) {
        super.onIOException(requestCode, errorCode);
        // Unlike the other failure paths, the transport error code is passed through unchanged.
        callBack.onBatchReceivedDataFailed(errorCode, requestCode);
    }
}
