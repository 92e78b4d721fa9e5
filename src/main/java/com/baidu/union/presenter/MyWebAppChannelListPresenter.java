/*
 * Loads the channel list under the fixed request code 47 and passes the parsed reply to an
 * IBatchCallBack. The flow matches the app-info presenter: the reply is parsed into
 * BaseUnionReponse, and on status 0 the data is sent as JSON. Any other status is sent as the
 * integer status in the data callback. Parse errors and null results end as -3 failures.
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

public class MyWebAppChannelListPresenter extends BaseBatchPresenter {
    private static final String TAG = "MyWebAppChannelListPresenter";
    private Activity activity;
    private IBatchCallBack<Object> callBack;

    public MyWebAppChannelListPresenter(Activity activity, IBatchCallBack<Object> callBack) {
        this.activity = activity;
        this.callBack = callBack;
    }

    public void requestBatch(BatchRequest batchRequest) {
        Utils.getBatchResult(activity, batchRequest, 47, this);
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
        // A null result is reported as failure -3 only when a callback is set.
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
                // If serializing the data throws, the stack trace is printed and the callback gets
                // no call for this reply.
                ex.printStackTrace();
            }
        } else {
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
