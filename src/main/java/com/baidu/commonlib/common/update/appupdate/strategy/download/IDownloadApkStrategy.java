/*
 * A download strategy takes the fetched AppUpdateInfo and reports its outcome through the
 * callback, using the codes listed on IDownloadApkCallback.
 */
package com.baidu.commonlib.common.update.appupdate.strategy.download;

import com.baidu.commonlib.common.update.appupdate.bean.AppUpdateInfo;

public interface IDownloadApkStrategy {
    void downloadApk(AppUpdateInfo appUpdateInfo, IDownloadApkCallback downloadApkCallback);

    /**
     * 1 = downloaded and verified, 2 = error, 3 = download or verification failed.
     */
    interface IDownloadApkCallback {
        void onDownloadApkFinish(int resultCode);
    }
}
