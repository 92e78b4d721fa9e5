/*
 * Handles notification-setting batch requests for a dataCode chosen by the caller, and turns
 * replies into IBatchCallBack events. onSuccess recognises two codes. Code 54 forwards the data
 * field as JSON on status 0, or the status int otherwise; code 55 forwards the whole response on
 * success. Parse errors, null parses, unrecognised codes, server errors and IO errors all report
 * the fixed failure code -3. The two error callbacks skip notification when no callback was
 * supplied.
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

/**
 * 通知设置
 */
public class WarningConfigPresenter extends BaseBatchPresenter {

    private static final String TAG = "WarningConfigPresenter";
    private Activity activity;
    /**
     * The listener is typed as Object, so the same listener can receive JSON strings and integer
     * status values.
     */
    private IBatchCallBack<Object> callBack;

    public WarningConfigPresenter(Activity activity, IBatchCallBack<Object> callBack) {
        this.activity = activity;
        this.callBack = callBack;
    }

    /**
     * The dataCode picks the branch in onSuccess. Only 54 and 55 give data; any other code fails
     * with -3.
     */
    public void requestBatch(BatchRequest batchRequest, int dataCode) {
        Utils.getBatchResult(this.activity, batchRequest, dataCode, this);
    }

    @Override
    public void onSuccess(int dataCode, String json) {
        LogUtil.D(TAG, "onSuccess:" + json);
        switch (dataCode) {
            case 54:
                BaseUnionReponse reponseExceptionValue;
                try {
                    // Each case parses into its own local, so the two branches stay independent. A
                    // parse exception ends the call after reporting -3.
                    reponseExceptionValue = JacksonUtil.str2Obj(json, BaseUnionReponse.class);
                } catch (Exception exceptionValueE) {
                    if (callBack != null) {
                        callBack.onBatchReceivedDataFailed(-3L, dataCode);
                    }
                    exceptionValueE.printStackTrace();
                    return;
                }
                if (reponseExceptionValue == null) {
                    if (callBack != null) {
                        callBack.onBatchReceivedDataFailed(-3L, dataCode);
                    }
                    return;
                }
                // Code 54 works like the presenters that forward only data: a non-zero status is
                // handed over as the result value, not as a failure.
                if (reponseExceptionValue.status == 0) {
                    try {
                        callBack.onBatchReceivedData(JacksonUtil
                                .obj2Str(reponseExceptionValue.data), dataCode);
                    } catch (Exception exceptionValueE) {
                        callBack.onBatchReceivedDataFailed(-3L, dataCode);
                        exceptionValueE.printStackTrace();
                    }
                } else {
                    callBack.onBatchReceivedData(reponseExceptionValue.status, dataCode);
                }
                break;
            case 55:
                BaseUnionReponse responseModifyExceptionValue;
                try {
                    responseModifyExceptionValue = JacksonUtil.str2Obj(json, BaseUnionReponse.class);
                } catch (Exception modifyExceptionValueE) {
                    if (callBack != null) {
                        callBack.onBatchReceivedDataFailed(-3L, dataCode);
                    }
                    modifyExceptionValueE.printStackTrace();
                    return;
                }
                if (responseModifyExceptionValue == null) {
                    if (callBack != null) {
                        callBack.onBatchReceivedDataFailed(-3L, dataCode);
                    }
                    return;
                }
                // For 55, the whole response is re-serialised, status included. A non-zero status
                // is reported as failure -3.
                if (responseModifyExceptionValue.status == 0) {
                    try {
                        callBack.onBatchReceivedData(JacksonUtil
                                .obj2Str(responseModifyExceptionValue), dataCode);
                    } catch (Exception modifyExceptionValueE) {
                        modifyExceptionValueE.printStackTrace();
                        // When serialising the whole response throws, the receiver gets an empty
                        // string as a success result, so it must cope with empty input for code
                        // 55.
                        callBack.onBatchReceivedData("", dataCode);
                    }
                } else {
                    callBack.onBatchReceivedDataFailed(-3L, dataCode);
                }
                break;
            default:
                // Unknown codes fail without parsing json.
                callBack.onBatchReceivedDataFailed(-3L, dataCode);
                break;
        }
    }

    @Override
    public void onError(int dataCode, ResHeader errHeader) {
        super.onError(dataCode, errHeader);
        // errHeader is not read; the failure code is -3 whatever the server sent.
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
