/*
 * Runs a batch request through Utils.getBatchResult and relays each sub-response to an
 * IBatchCallBack keyed by its handle. onSuccess accepts only the two DataManager report tags and a
 * fixed set of numeric handles, and silently ignores all others. Accepted replies are unwrapped
 * from BaseUnionReponse and passed on either as the re-serialized data string or as a numeric
 * code. onError and onIOException forward codes for every tag.
 */
package com.baidu.union.presenter;

import android.app.Activity;

import com.baidu.commonlib.DataManager;
import com.baidu.commonlib.common.bean.BaseUnionReponse;
import com.baidu.commonlib.common.bean.BatchRequest;
import com.baidu.commonlib.common.bean.ResHeader;
import com.baidu.commonlib.common.iview.IBatchCallBack;
import com.baidu.commonlib.common.presenter.BaseBatchPresenter;
import com.baidu.commonlib.util.JacksonUtil;
import com.baidu.commonlib.util.LogUtil;
import com.baidu.commonlib.util.Utils;

public class YiPlanAllAppAllMonthPresenter extends BaseBatchPresenter {
    private static final String TAG = "QueryYiPlanAllAppAllMonthPresenter";
    private Activity activity;
    /**
     * Typed with Object because results arrive either as a JSON string or as a number, so the
     * receiver has to tell them apart.
     */
    private IBatchCallBack<Object> callBack;

    public YiPlanAllAppAllMonthPresenter(Activity activity,
            IBatchCallBack<Object> callBack) {
        this.activity = activity;
        this.callBack = callBack;
    }

    public void fetchBatchResult(BatchRequest request) {
        Utils.getBatchResult(activity, request, 20, this);
    }

    @Override
    public void onSuccess(int handle, String content) {
        BaseUnionReponse response;
        LogUtil.D(TAG, "onSuccess:" + content);
        // Handles outside this list produce no callback at all.
        if (handle == DataManager.getInstance().reportRequestByDayTag
                || handle == DataManager.getInstance().reportRequestBySumTag
                || handle == 25
                || handle == 26
                || handle == 27
                || handle == 28
                || handle == 67
                || handle == 68) {
            try {
                response = JacksonUtil
                        .str2Obj(content, BaseUnionReponse.class);
            } catch (Exception e) {
                // Only a parse exception goes through onBatchReceivedDataFailed, and that is the
                // only place where callBack is checked for null.
                if (callBack != null) {
                    callBack.onBatchReceivedDataFailed(-3, handle);
                }
                e.printStackTrace();
                return;
            }
            if (response == null) {
                // A null response, a serialization failure and a non-zero status all go through
                // onBatchReceivedData with a number; for example, status 5 produces
                // onBatchReceivedData(5, handle).
                callBack.onBatchReceivedData(-3, handle);
                return;
            }
            if (response.status == 0) {
                try {
                    // The data field is serialized back to JSON so that the receiver can parse it
                    // into its own type.
                    String sdate = JacksonUtil.obj2Str(response.data);
                    callBack.onBatchReceivedData(sdate, handle);
                } catch (Exception e) {
                    callBack.onBatchReceivedData(-3, handle);
                    e.printStackTrace();
                }
            } else {
                callBack.onBatchReceivedData(response.status, handle);
            }
        }
    }

    @Override
    public void onError(int tag, ResHeader err) {
        super.onError(tag, err);
        // A null header gives -3, while a header without a failure code gives -1.
        callBack.onBatchReceivedData(err == null ? -3 : err.getFailureCode(-1),
                tag);
    }

    @Override
    public void onIOException(int tag, long errcode) {
        super.onIOException(tag, errcode);
        // The IO error code is forwarded unchanged as a long.
        callBack.onBatchReceivedData(errcode, tag);
    }
}
