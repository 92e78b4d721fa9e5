/*
 * Runs batch requests for a dataCode chosen by the caller and, for the accepted codes, converts
 * the BaseUnionReponse reply into data for an IBatchCallBack. onSuccess first filters the code,
 * then parses, then forwards the data field as JSON on status 0 or the status int otherwise. Every
 * failure path, including server and IO errors, reports the fixed code -3 rather than the error's
 * own code.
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

public class DetailDataPresenter extends BaseBatchPresenter {

    private static final String TAG = "DetailDataPresenter";
    private Activity activity;
    private IBatchCallBack<Object> callBack;

    public DetailDataPresenter(Activity activity, IBatchCallBack<Object> callBack) {
        this.activity = activity;
        this.callBack = callBack;
    }

    public void requestBatch(BatchRequest batchRequest, int dataCode) {
        Utils.getBatchResult(this.activity, batchRequest, dataCode, this);
    }

    @Override
    public void onSuccess(int dataCode, String json) {
        LogUtil.D(TAG, "onSuccess:" + json);
        // Only codes 16 to 19, 50 and 51 fall through to parsing. Any other code fails with -3
        // before the JSON is touched.
        switch (dataCode) {
            case 16:
            case 17:
            case 18:
            case 19:
            case 50:
            case 51:
                break;
            default:
                callBack.onBatchReceivedDataFailed(-3L, dataCode);
                // Returning here, rather than breaking, is what skips the parsing below for
                // unknown codes.
                return;
        }

        BaseUnionReponse response;
        try {
            response = JacksonUtil.str2Obj(json, BaseUnionReponse.class);
        } catch (Exception e) {
            if (callBack != null) {
                callBack.onBatchReceivedDataFailed(-3L, dataCode);
            }
            e.printStackTrace();
            return;
        }

        if (response == null) {
            if (callBack != null) {
                callBack.onBatchReceivedDataFailed(-3L, dataCode);
            }
            return;
        }
        if (response.status == 0) {
            try {
                callBack.onBatchReceivedData(JacksonUtil.obj2Str(response.data), dataCode);
            } catch (Exception e) {
                // Unlike the content presenters, a serialisation error here goes to the failure
                // callback.
                callBack.onBatchReceivedDataFailed(-3L, dataCode);
                e.printStackTrace();
            }
        } else {
            callBack.onBatchReceivedData(response.status, dataCode);
        }
    }

    @Override
    public void onError(int dataCode, ResHeader errHeader) {
        super.onError(dataCode, errHeader);
        // errHeader is not inspected; the failure code is -3 whatever the server returned.
        callBack.onBatchReceivedDataFailed(-3L, dataCode);
    }

    @Override
    public void onIOException(int dataCode, long errNum) {
        super.onIOException(dataCode, errNum);
        callBack.onBatchReceivedDataFailed(-3L, dataCode);
    }
}
