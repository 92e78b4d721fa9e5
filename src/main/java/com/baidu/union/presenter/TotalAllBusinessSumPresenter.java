/*
 * Runs a batch request and forwards each per-id reply to batchCallBack. queryBatch hands the
 * BatchRequest to Utils.getBatchResult with id 21 and this object as listener. When status is 0,
 * onSuccess unwraps the BaseUnionReponse and forwards its data re-serialised as JSON. Parse
 * failures and null bodies go to onBatchReceivedDataFailed as -3. Non-zero statuses, server errors
 * and I/O errors are passed as the value argument of onBatchReceivedData.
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

public class TotalAllBusinessSumPresenter extends BaseBatchPresenter {
    private static final String tag = "GetTotalAllBusinessSumPresenter";
    private IBatchCallBack<Object> batchCallBack;
    private Activity activity;

    public TotalAllBusinessSumPresenter(Activity activity,IBatchCallBack<Object> batchCallBack){
        this.activity=activity;
        this.batchCallBack=batchCallBack;
    }

    /**
     * Replies to this batch come back through onSuccess, onError or onIOException, each carrying
     * the id of its sub-request.
     */
    public void queryBatch(BatchRequest request){
        Utils.getBatchResult(activity, request, 21,this);
    }

    @Override
    public void onSuccess(int id, String json) {
        BaseUnionReponse reponse;
        try {
            reponse = JacksonUtil.str2Obj(json, BaseUnionReponse.class);
        } catch (Exception e) {
            if (batchCallBack!=null){
                batchCallBack.onBatchReceivedDataFailed(-3L,id);
            }
            e.printStackTrace();
            return;
        }
        // JacksonUtil may return null without throwing, so a null body is treated like a parse
        // failure.
        if (reponse == null) {
            if (batchCallBack != null) {
                batchCallBack.onBatchReceivedDataFailed(-3L,id);
            }
            return;
        }
        if (reponse.status == 0L) {
            try{
                batchCallBack.onBatchReceivedData(JacksonUtil.obj2Str(reponse.data),id);
            }catch (Exception e){
                // If re-serialising data throws, the error is only printed and no callback fires
                // for this id.
                e.printStackTrace();
            }
        } else {
            batchCallBack.onBatchReceivedData(reponse.status,id);
        }
    }

    @Override
    public void onError(int i, ResHeader header) {
        super.onError(i, header);
        // A null header becomes -3. Otherwise the header's failure code is used, with -1 as the
        // fallback.
        batchCallBack.onBatchReceivedData(header == null ? -3L:header.getFailureCode(-1), i);
    }

    @Override
    public void onIOException(int num, long errorCode) {
        super.onIOException(num, errorCode);
        // The I/O error code is forwarded after the base handling, through the same data method as
        // status codes.
        batchCallBack.onBatchReceivedData(errorCode,num);
    }
}
