/*
 * Fetches warning info through a batch request sent with dataCode 39, and parses replies for two
 * codes, 43 and 44, with the same logic. For each, a BaseUnionReponse is parsed. On status 0 the
 * whole response, status included, is serialised back to JSON for
 * IBatchCallBack.onBatchReceivedData; otherwise the status int is passed as the result. Parse
 * errors and null results report -3 as failures, server errors pass the header's failure code and
 * IO errors pass errNum. onSuccess with any other code makes no callback at all.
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

public class GetAllWarningInfoPresenter extends BaseBatchPresenter {
    private static final String TAG = "GetAllWarningInfoPresenter";

    private Activity activity;
    private IBatchCallBack<Object> callBack;

    public GetAllWarningInfoPresenter(Activity activity, IBatchCallBack<Object> callBack) {
        this.activity = activity;
        this.callBack = callBack;
    }

    public void requestBatch(BatchRequest batchRequest) {
        // Requests are sent with dataCode 39; onSuccess itself recognises only 43 and 44.
        Utils.getBatchResult(activity, batchRequest, 39,
                this);
    }

    @Override
    public void onSuccess(int dataCode, String data) {
        // The 43 and 44 branches differ only in variable names. A change to one should be mirrored
        // in the other to keep both kinds of warning consistent.
        if (dataCode == 43) {
            BaseUnionReponse responseAppwarning;
            try {
                responseAppwarning = JacksonUtil.str2Obj(data, BaseUnionReponse.class);
            } catch (Exception e) {
                if (callBack != null) {
                    callBack.onBatchReceivedDataFailed(-3L, dataCode);
                }
                e.printStackTrace();
                return;
            }
            if (responseAppwarning == null) {
                if (callBack != null) {
                    callBack.onBatchReceivedDataFailed(-3L, dataCode);
                }
                return;
            }
            if (responseAppwarning.status == 0) {
                try {
                    callBack.onBatchReceivedData(JacksonUtil.obj2Str(responseAppwarning),
                            dataCode);
                } catch (Exception unionAppWarningE) {
                    // A serialisation error sends -3 as the result value, not through
                    // onBatchReceivedDataFailed.
                    callBack.onBatchReceivedData(-3, dataCode);
                    unionAppWarningE.printStackTrace();
                }
            } else {
                callBack.onBatchReceivedData(responseAppwarning.status, dataCode);
            }
        } else if (dataCode == 44) {
            BaseUnionReponse responseWebWarning;
            try {
                responseWebWarning = JacksonUtil.str2Obj(data, BaseUnionReponse.class);
            } catch (Exception e) {
                if (callBack != null) {
                    callBack.onBatchReceivedDataFailed(-3L, dataCode);
                }
                e.printStackTrace();
                return;
            }
            if (responseWebWarning == null) {
                if (callBack != null) {
                    callBack.onBatchReceivedDataFailed(-3L, dataCode);
                }
                return;
            }
            if (responseWebWarning.status == 0) {
                try {
                    callBack.onBatchReceivedData(JacksonUtil.obj2Str(responseWebWarning),
                            dataCode);
                } catch (Exception e) {
                    callBack.onBatchReceivedData(-3, dataCode);
                    e.printStackTrace();
                }
            } else {
                callBack.onBatchReceivedData(responseWebWarning.status, dataCode);
            }
        }
    }

    @Override
    public void onError(int dataCode, ResHeader errHeader) {
        super.onError(dataCode, errHeader);
        // -3 is used when the header is null; otherwise the value of getFailureCode(-1) is used.
        callBack.onBatchReceivedDataFailed(errHeader == null ? -3L :
                errHeader.getFailureCode(-1), dataCode);
    }

    @Override
    public void onIOException(int dataCode, long errNum) {
        super.onIOException(dataCode, errNum);
        callBack.onBatchReceivedDataFailed(errNum, dataCode);
    }
}
