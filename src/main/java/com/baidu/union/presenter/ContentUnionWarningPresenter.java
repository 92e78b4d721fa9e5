/*
 * Sends a batch request with the fixed dataCode 39 and turns the reply into output for an
 * IBatchCallBack. onSuccess parses a BaseUnionReponse. On status 0 it serialises the whole
 * response, status included, back to JSON; a non-zero status is handed over as an int. Parse
 * failures and a null result report -3 through the failure callback, server errors pass the
 * header's failure code, and IO errors pass errNum.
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

public class ContentUnionWarningPresenter  extends BaseBatchPresenter {
    private final static String TAG = "ContentUnionWarningPresenter";
    private Activity activity;
    private IBatchCallBack<Object> callBack;

    public ContentUnionWarningPresenter(Activity activity, IBatchCallBack<Object> callBack) {
        this.activity = activity;
        this.callBack = callBack;
    }

    public void requestBatch(BatchRequest batchRequest) {
        // 39 is the dataCode for every request from this presenter; onSuccess does not check it.
        Utils.getBatchResult(activity, batchRequest, 39,
                this);
    }

    @Override
    public void onSuccess(int dataCode, String data) {
        BaseUnionReponse response;
        try {
            response = JacksonUtil.str2Obj(data, BaseUnionReponse.class);
        } catch (Exception e) {
            if (callBack != null) {
                callBack.onBatchReceivedDataFailed(-3L, dataCode);
            }
            e.printStackTrace();
            return;
        }
        BaseUnionReponse reponse = response;
        if (reponse == null) {
            if (callBack != null) {
                callBack.onBatchReceivedDataFailed(-3L, dataCode);
            }
            return;
        }

        if (reponse.status == 0) {
            try {
                // Unlike the presenters that forward only data, the full response object is
                // serialised here, so the receiver gets status and data together.
                callBack.onBatchReceivedData(JacksonUtil.obj2Str(reponse),
                        dataCode);
            } catch (Exception contentUnionWarningE) {
                callBack.onBatchReceivedData(-3, dataCode);
                contentUnionWarningE.printStackTrace();
            }
        } else {
            callBack.onBatchReceivedData(reponse.status, dataCode);
        }
    }

    @Override
    public void onError(int dataCode, ResHeader errHeader) {
        super.onError(dataCode, errHeader);
        // A missing header gives -3; otherwise getFailureCode is called with -1 as its argument.
        callBack.onBatchReceivedDataFailed(errHeader == null ? -3L :
                errHeader.getFailureCode(-1), dataCode);
    }

    @Override
    public void onIOException(int dataCode, long errNum) {
        super.onIOException(dataCode, errNum);
        callBack.onBatchReceivedDataFailed(errNum, dataCode);
    }
}
