/*
 * Fetches app information under the fixed request code 29 and reports the parsed reply to an
 * IBatchCallBack. onSuccess takes a reply under any request code and parses it into
 * BaseUnionReponse. It hands on the data part as JSON when the status is 0, or the integer status
 * otherwise. Parse failures and null results become failure -3, sent only if the callback is
 * non-null.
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

public class MyAppInfoPresenter extends BaseBatchPresenter {
    private static final String TAG = "MyAppInfoPresenter";
    private Activity activity;
    private IBatchCallBack<Object> callBack;

    public MyAppInfoPresenter(Activity activity, IBatchCallBack<Object> callBack) {
        this.activity = activity;
        this.callBack = callBack;
    }

    public void requestBatch(BatchRequest batchRequest) {
        Utils.getBatchResult(activity, batchRequest, 29, this);
    }

    @Override
    public void onSuccess(int requestCode, String content) {
        // 构造返回页面的对象
        BaseUnionReponse result;
        try {
            // The request code is not checked, so every reply routed here is parsed the same way.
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
                callBack.onBatchReceivedData(JacksonUtil.obj2Str(result.data), requestCode);
            } catch (Exception ex) {
                // Here a serialization failure is sent as data, the Integer -3, not through the
                // failure callback.
                callBack.onBatchReceivedData(-3, requestCode);
                ex.printStackTrace();
            }
        } else {
            // A non-zero status is delivered as data; for example, status 2 arrives as the Integer
            // 2.
            callBack.onBatchReceivedData(result.status, requestCode);
        }
    }

    @Override
    public void onError(int requestCode, ResHeader resHeader) {
        super.onError(requestCode, resHeader);
        // With a header, the failure code comes from getFailureCode called with -1; without a
        // header, -3 is used.
        callBack.onBatchReceivedDataFailed(resHeader == null ? -3 : resHeader.getFailureCode(-1), requestCode);
    }

    @Override
    public void onIOException(int requestCode, long errorCode) {
        super.onIOException(requestCode, errorCode);
        // Every I/O error is reported as -3, whatever errorCode holds.
        callBack.onBatchReceivedDataFailed(-3, requestCode);
    }
}
