/*
 * Runs a batch request through Utils.getBatchResult with the Activity and a dataCode chosen by the
 * caller, and receives the outcome in the BaseBatchPresenter callbacks. onSuccess accepts only
 * dataCode 57: it parses a BaseUnionReponse and, on status 0, re-serialises just its data field to
 * a string for IBatchCallBack.onBatchReceivedData. A non-zero status is passed on as the data
 * argument itself. Parse errors, a null parse, unknown codes, server errors and IO errors all
 * become onBatchReceivedDataFailed with -3.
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

public class CodeInfoListPresenter extends BaseBatchPresenter{
    private static final String TAG = "CodeInfoListPresenter";
    private Activity activity;
    /**
     * The listener is typed as Object, which is why both a JSON string and an int status can go
     * through onBatchReceivedData.
     */
    private IBatchCallBack<Object> callBack;

    public CodeInfoListPresenter(Activity activity, IBatchCallBack<Object> callBack) {
        this.activity = activity;
        this.callBack = callBack;
    }

    /**
     * Only dataCode 57 is parsed in onSuccess, so any other code the caller passes ends in failure
     * -3.
     */
    public void requestBatch(BatchRequest batchRequest, int dataCode) {
        Utils.getBatchResult(activity, batchRequest, dataCode, this);
    }

    @Override
    public void onSuccess(int dataCode, String data) {
        LogUtil.D(TAG, "onSuccess:" + data);
        switch (dataCode) {
            case 57:
                BaseUnionReponse responseCodeInfoList;
                try {
                    responseCodeInfoList = JacksonUtil.str2Obj(data, BaseUnionReponse.class);
                } catch (Exception codeInfoListE) {
                    if (callBack != null) {
                        callBack.onBatchReceivedDataFailed(-3L, dataCode);
                    }
                    codeInfoListE.printStackTrace();
                    return;
                }
                if (responseCodeInfoList == null) {
                    if (callBack != null) {
                        callBack.onBatchReceivedDataFailed(-3L, dataCode);
                    }
                    return;
                }

                // On status 0 the data payload is forwarded as JSON text. Otherwise the receiver
                // gets the int status through the same method and must tell the two apart.
                if (responseCodeInfoList.status == 0) {
                    try {
                        callBack.onBatchReceivedData(JacksonUtil.obj2Str(responseCodeInfoList.data),
                                dataCode);
                    } catch (Exception codeInfoListE) {
                        callBack.onBatchReceivedDataFailed(-3L, dataCode);
                        codeInfoListE.printStackTrace();
                    }
                } else {
                    callBack.onBatchReceivedData(responseCodeInfoList.status, dataCode);
                }
                break;
            default:
                callBack.onBatchReceivedDataFailed(-3L, dataCode);
                break;
        }
    }

    @Override
    public void onError(int dataCode, ResHeader errHeader) {
        super.onError(dataCode, errHeader);
        if (callBack != null) {
            callBack.onBatchReceivedDataFailed(-3L, dataCode);
        }
    }

    @Override
    public void onIOException(int dataCode, long errNum) {
        super.onIOException(dataCode, errNum);
        if (callBack != null) {
            callBack.onBatchReceivedDataFailed(-3L, dataCode);
        }
    }
}
