/*
 * Central singleton that gates app-update runs. init stores the configuration and passes its
 * dialog style provider to DialogBuilder. update either starts a strategy from
 * UpdateStrategyFactory or, while a run is already busy, rate-limits a "still updating" toast. The
 * strategy calls startUpdate when it begins work and finishUpdate with a result code when it ends,
 * which notifies the listener and clears the busy flag. getUpdteApk builds the target APK path
 * from the configured directory.
 */
package com.baidu.commonlib.common.update.appupdate.core;

import com.baidu.commonlib.R;
import com.baidu.commonlib.common.update.appupdate.base.DialogBuilder;
import com.baidu.commonlib.common.update.appupdate.bean.AppUpdateInfo;
import com.baidu.commonlib.common.update.appupdate.manager.IUpdateStrategy;
import com.baidu.commonlib.common.update.appupdate.manager.UpdateStrategyFactory;
import com.baidu.commonlib.common.update.appupdate.strategy.CIAppUpdateCenter;
import com.baidu.commonlib.common.update.appupdate.strategy.CIAppUpdateConfiguration;
import com.baidu.commonlib.util.ToastUtil;

import java.io.File;

public class AppUpdateCenter implements CIAppUpdateCenter{
    private boolean isUpdating;
    private boolean debug;

    private AppUpdateConfiguration config;
    /**
     * Time of the last busy toast; it starts at 0, so the first overlapping update call after a
     * run starts shows the toast if asked.
     */
    private long recentCheckTime;

    private static AppUpdateCenter instance = new AppUpdateCenter();
    public static AppUpdateCenter getInstance() {
        if (instance == null) {
            instance = new AppUpdateCenter();
        }
        return instance;
    }
    private AppUpdateCenter() {
    }

    @Override
    public void init(CIAppUpdateConfiguration config) {
        // The cast requires the object built by AppUpdateConfiguration.Builder; any other
        // CIAppUpdateConfiguration implementation throws ClassCastException here.
        this.config = (AppUpdateConfiguration) config;
        DialogBuilder.setDialogStyleProvider(this.config.dialogStyleProvider);
    }

    @Override
    public void update(boolean isUseCacheInfoAndApk, boolean showToast) {
        if (config == null) {
            return;
        }

        if (this.isUpdating) {
            // Overlapping calls within 5000 ms of the last toast are dropped: a call 3 s after a
            // toast does nothing, while one 6 s after shows it again and restarts the window.
            if (System.currentTimeMillis() - this.recentCheckTime < 5000) {
                return;
            }

            if (showToast) {
                ToastUtil.showToast(config.context, config.context.getString(R.string.sdk_appupdate_is_updating_tip));
            }
            this.recentCheckTime = System.currentTimeMillis();
        } else {
            // Written to the shared configuration so the chosen strategy sees this call's toast
            // choice.
            config.showToast = showToast;
            IUpdateStrategy strategy = UpdateStrategyFactory.getUpdateStratage("", config);
            strategy.update(isUseCacheInfoAndApk, showToast);
        }
    }

    public void startUpdate() {
        this.isUpdating = true;
    }

    public void finishUpdate(int resultCode) {
        // The listener runs before the busy flag is cleared, so isUpdating still reports true
        // inside onUpdateComplete.
        if (config.listener != null) {
            config.listener.onUpdateComplete(resultCode);
        }
        this.isUpdating = false;
    }

    @Override
    public boolean isUpdating() {
        return isUpdating;
    }

    @Override
    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    @Override
    public boolean isDebug() {
        return debug;
    }

    public File getUpdteApk(AppUpdateInfo appUpdateInfo) {
        // The file is placed inside the directory, with or without a trailing separator. For
        // example, ".../download" plus version "2.1.0" gives ".../download/2.1.0.apk".
        String fileName = appUpdateInfo.versionInfo.versionName + ".apk";
        return new File(this.config.apkFileDir, fileName);
    }
}
