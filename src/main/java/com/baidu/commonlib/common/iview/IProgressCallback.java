package com.baidu.commonlib.common.iview;

/**
 * Progress of a file download.
 */
public interface IProgressCallback {
    void onProgress(int tag, long read, long total);

    void onFinish(int tag, String path);

    void onError(int tag, String msg);
}
