package com.baidu.commonlib.common.iview;

/**
 * Result of one sub-request of a batch call, under the caller's request code.
 */
public interface IBatchCallBack<T> {
    void onBatchReceivedData(T data, int requestCode);

    void onBatchReceivedDataFailed(long errorCode, int requestCode);
}
