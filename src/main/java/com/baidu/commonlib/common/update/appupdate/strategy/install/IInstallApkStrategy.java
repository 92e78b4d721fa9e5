package com.baidu.commonlib.common.update.appupdate.strategy.install;

import com.baidu.commonlib.common.update.appupdate.bean.AppUpdateInfo;

public interface IInstallApkStrategy {
    void installApk(AppUpdateInfo updateInfo, IInstallApkCallback callback);

    /**
     * 1 = install started, 2 = cancelled, 3 = no apk yet, 4 = no activity, 5 = no dialog wanted.
     */
    interface IInstallApkCallback {
        void onInstallApkFinish(int resultCode);
    }
}
