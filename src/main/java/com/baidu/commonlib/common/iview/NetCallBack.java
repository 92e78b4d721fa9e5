package com.baidu.commonlib.common.iview;

/**
 * Result of a presenter's request: the parsed data or an error code.
 */
public interface NetCallBack<T> {
    void onReceivedData(T data);

    void onReceivedDataFailed(long errorCode);
}
