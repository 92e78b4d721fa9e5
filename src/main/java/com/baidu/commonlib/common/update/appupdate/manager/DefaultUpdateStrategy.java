/*
 * Drives one update run: it reads the saved result of the last check, decides whether to query
 * again, then chains the info, install and download strategies through their callbacks. update
 * calls startUpdate and asks getUpdateInfoStrategy for info; a successful answer is saved to
 * SharedPreferences and handed to installApkStrategy. Install result 3 opens the update dialog,
 * whose download action goes to downloadApkStrategy, whose success calls installApk again.
 * Outcomes are reported as result codes through AppUpdateCenter.finishUpdate, which clears the
 * busy flag.
 */
package com.baidu.commonlib.common.update.appupdate.manager;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.view.View;

import com.baidu.commonlib.R;
import com.baidu.commonlib.common.update.appupdate.base.BaseTool;
import com.baidu.commonlib.common.update.appupdate.base.DialogBuilder;
import com.baidu.commonlib.common.update.appupdate.bean.AppUpdateInfo;
import com.baidu.commonlib.common.update.appupdate.core.AppUpdateCenter;
import com.baidu.commonlib.common.update.appupdate.core.AppUpdateConfiguration;
import com.baidu.commonlib.common.update.appupdate.strategy.IAppController;
import com.baidu.commonlib.common.update.appupdate.strategy.IDialogController;
import com.baidu.commonlib.common.update.appupdate.strategy.INotificationRes;
import com.baidu.commonlib.common.update.appupdate.strategy.download.DownloadApkStrategyFactory;
import com.baidu.commonlib.common.update.appupdate.strategy.download.IDownloadApkStrategy;
import com.baidu.commonlib.common.update.appupdate.strategy.info.GetUpdateInfoStrategyFactory;
import com.baidu.commonlib.common.update.appupdate.strategy.info.IGetUpdateInfoStrategy;
import com.baidu.commonlib.common.update.appupdate.strategy.install.IInstallApkStrategy;
import com.baidu.commonlib.common.update.appupdate.strategy.install.InstallApkStrategyFactory;
import com.baidu.commonlib.util.ToastUtil;

class DefaultUpdateStrategy implements IUpdateStrategy,
        IDownloadApkStrategy.IDownloadApkCallback, IGetUpdateInfoStrategy.IGetUpdateInfoCallback,
        IInstallApkStrategy.IInstallApkCallback {
    /**
     * Preference file name; its entries persist between runs and app restarts, so the cache window
     * and forced-update check see earlier results.
     */
    private static final String SP_NAME = "update";
    private static final String KEY_UPDATE_LATEST_FORCE = "update_latset_force";
    private static final String KEY_UPDATE_LATEST_VERSION_CODE = "update_latest_version_code";
    private static final String KEY_UPDATE_LATEST_VERSION_NAME = "update_latest_version_name";
    private static final String KEY_UPDATE_LAST_UPDATE_CHECK_TIME = "update_last_check_time";

    // seven days in milliseconds
    private static final long DAY = 604800000L;
    private IGetUpdateInfoStrategy getUpdateInfoStrategy;
    private IDownloadApkStrategy downloadApkStrategy;
    private IInstallApkStrategy installApkStrategy;
    private IAppController appController;
    private INotificationRes notiRes;
    private SharedPreferences sp;
    /**
     * Set only by a successful info query; the install callback and the dialog read it, so they
     * rely on that query having run first in this instance.
     */
    private AppUpdateInfo appUpdateInfo;
    private Context context;
    private int updateCheckType;
    private IDialogController dialogController;
    /**
     * Assigned only on the non-forced path of update, so the forced path uses whatever an earlier
     * call left, false initially.
     */
    private boolean showToast;

    public DefaultUpdateStrategy(AppUpdateConfiguration config) {
        this.context = config.context;
        this.appController = config.appController;
        this.notiRes = config.notiRes;
        this.sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        this.updateCheckType = config.updateCheckType;
        this.dialogController = config.dialogController;
        this.getUpdateInfoStrategy = GetUpdateInfoStrategyFactory.getUpdateInfoStratage("", config);
        this.downloadApkStrategy = DownloadApkStrategyFactory.getDownloadApkStratage("", config);
        this.installApkStrategy = InstallApkStrategyFactory.getInstallApkStratage("", config);
    }

    @Override
    public void update(boolean isUseCacheInfoAndApk, boolean showToast) {
        // Defaults (false, 0, "0") apply before any successful check; with isForce false the
        // forced branch cannot fire then.
        boolean isForce = sp.getBoolean(KEY_UPDATE_LATEST_FORCE, false);
        int latestVersionCode = sp.getInt(KEY_UPDATE_LATEST_VERSION_CODE, 0);

        String latestVersionName = sp.getString(KEY_UPDATE_LATEST_VERSION_NAME, "0");

        // A saved forced version still newer than the installed app bypasses the cache window
        // below and re-queries on every call.
        if (checkIsNewVersion(latestVersionName, latestVersionCode) && isForce) {
            AppUpdateCenter.getInstance().startUpdate();
            getUpdateInfoStrategy.getUpdateInfo(this);
            return;
        }

        long currentTime = System.currentTimeMillis();
        long lastCheckTime = sp.getLong(KEY_UPDATE_LAST_UPDATE_CHECK_TIME, 0);

        // Example: a check 3 days ago gives 259200000 ms, which is at most 604800000, so the run
        // ends at once with code 2 and startUpdate is never called; when isUseCacheInfoAndApk is
        // false the window is ignored.
        if (isUseCacheInfoAndApk && currentTime - lastCheckTime <= DAY) {
            AppUpdateCenter.getInstance().finishUpdate(2);
            return;
        }

        this.showToast = showToast;

        // Marks the run busy before the query starts so overlapping AppUpdateCenter.update calls
        // are held off.
        AppUpdateCenter.getInstance().startUpdate();
        getUpdateInfoStrategy.getUpdateInfo(this);
    }

    @Override
    public void onDownloadApkFinish(int resultCode) {
        // Download result 1 continues to installation with the saved info; 2 and 3 end the run as
        // 201 and 202, anything else as 3.
        switch (resultCode) {
            case 1: {
                installApkStrategy.installApk(appUpdateInfo, this);
                break;
            }
            case 2: {
                AppUpdateCenter.getInstance().finishUpdate(201);
                break;
            }
            case 3: {
                AppUpdateCenter.getInstance().finishUpdate(202);
                break;
            }
            default: {
                AppUpdateCenter.getInstance().finishUpdate(3);
                break;
            }
        }
    }

    @Override
    public void onGetUpdateInfoFinish(int resultCode, AppUpdateInfo appUpdateInfo) {
        // Result 2 records the check time and ends as 101; result 3 ends as 102 without touching
        // the check time, so a failed query does not open the cache window.
        switch (resultCode) {
            case 1: {
                // 存储在sp中
                this.appUpdateInfo = appUpdateInfo;

                SharedPreferences.Editor editor = sp.edit();
                editor.putLong(KEY_UPDATE_LAST_UPDATE_CHECK_TIME, System.currentTimeMillis());
                editor.putBoolean(KEY_UPDATE_LATEST_FORCE, appUpdateInfo.versionInfo.isForce);
                editor.putInt(KEY_UPDATE_LATEST_VERSION_CODE, appUpdateInfo.versionInfo.versionCode);
                editor.putString(KEY_UPDATE_LATEST_VERSION_NAME, appUpdateInfo.versionInfo.versionName);
                // commit writes synchronously, so the saved force flag and version are stored
                // before installation begins and a later update call's forced check reads them.
                editor.commit();
                installApkStrategy.installApk(appUpdateInfo, this);
                break;
            }
            case 2: {
                if (showToast) {
                    ToastUtil.showToast(context, context.getString(R.string.sdk_appupdate_no_update_tip));
                }

                SharedPreferences.Editor editor = sp.edit();
                editor.putLong(KEY_UPDATE_LAST_UPDATE_CHECK_TIME, System.currentTimeMillis());
                // Only the time is updated here, leaving the last saved version and force flag in
                // place.
                editor.commit();
                AppUpdateCenter.getInstance().finishUpdate(101);
                break;
            }
            case 3: {
                if (showToast) {
                    ToastUtil.showToast(context, context.getString(R.string.sdk_appupdate_net_error_tip));
                }
                AppUpdateCenter.getInstance().finishUpdate(102);
                break;
            }
            default: {
                AppUpdateCenter.getInstance().finishUpdate(3);
                break;
            }
        }
    }

    @Override
    public void onInstallApkFinish(int resultCode) {
        // Install result 3 opens the update dialog when an app controller exists; without one the
        // run ends as 4, like result 4.
        switch (resultCode) {
            case 1: {
                AppUpdateCenter.getInstance().finishUpdate(301);
                break;
            }
            case 2: {
                // For a forced update result 2 ends as 6 instead of 302.
                if (appUpdateInfo.versionInfo.isForce) {
                    AppUpdateCenter.getInstance().finishUpdate(6);
                } else {
                    AppUpdateCenter.getInstance().finishUpdate(302);
                }
                break;
            }
            case 3: {
                if (appController == null) {
                    AppUpdateCenter.getInstance().finishUpdate(4);
                    return;
                }

                showUpdateInfoDialog(appUpdateInfo);
                break;
            }
            case 4: {
                AppUpdateCenter.getInstance().finishUpdate(4);
                break;
            }
            case 5: {
                AppUpdateCenter.getInstance().finishUpdate(5);
                break;
            }
            default: {
                AppUpdateCenter.getInstance().finishUpdate(3);
                break;
            }
        }
    }

    private void showUpdateInfoDialog(AppUpdateInfo appUpdateInfo) {
        // The dialog needs an Activity from the host controller; null ends the run as 4.
        Activity topActivity = appController.getDialogActivity();
        if (topActivity == null) {
            AppUpdateCenter.getInstance().finishUpdate(4);
            return;
        }

        // Re-checks newness against the installed app; if not newer, the run ends as 101, as when
        // the query reports no update.
        if (checkIsNewVersion(appUpdateInfo.versionInfo.versionName, appUpdateInfo.versionInfo.versionCode)) {
            final AppUpdateInfo info = appUpdateInfo;
            int id = 0;
            int versionCode = this.appUpdateInfo.versionInfo.versionCode;
            String versionName = this.appUpdateInfo.versionInfo.versionName;
            boolean isForce = this.appUpdateInfo.versionInfo.isForce;
            // A host dialog controller may take over: 0 (also the value when there is no
            // controller) shows the built-in dialog, 1 starts the download directly, and any other
            // value ends the run as 5.
            if (dialogController != null) {
                id = dialogController.showUpdateDialog(versionCode, versionName, isForce);
            }

            if (id == 0) {
                DialogBuilder builder = new DialogBuilder(topActivity);
                builder.setMessage(appUpdateInfo.versionInfo.description);
                builder.setIsShowTitle(false);
                builder.setContentTextColor(R.color.color_ff000000);
                builder.setNegativeButtonTextColor(R.color.color_ff7053D8);
                builder.setNegativeButton(context.getString(R.string.sdk_appupdate_dialog_btn_download),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The field holds the same info passed to this method; the
                                // download's callback continues at onDownloadApkFinish.
                                downloadApkStrategy.downloadApk(DefaultUpdateStrategy.this.appUpdateInfo,
                                        DefaultUpdateStrategy.this);
                            }
                        });
                if (!info.versionInfo.isForce) { // 判断是否是强制升级，如果是强制升级，取消按钮不显示
                    builder.setPositiveButtonTextColor(R.color.color_ff333333);
                    builder.setPositiveButton(context.getString(R.string.sdk_appupdate_dialog_btn_cancel),
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (info.versionInfo.isForce && appController != null) {
                                        AppUpdateCenter.getInstance().finishUpdate(6);
                                        appController.closeApp();
                                    } else {
                                        AppUpdateCenter.getInstance().finishUpdate(1);
                                    }
                                }
                            });
                }
                // Cancelling the dialog reports 1, the same code as the cancel button of a
                // non-forced update.
                builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialogInterface) {
                        AppUpdateCenter.getInstance().finishUpdate(1);
                    }
                });
                builder.setCancelable(false);
                builder.show();
            } else if (id == 1) {
                downloadApkStrategy.downloadApk(this.appUpdateInfo, this);
            } else if (id == 2){
                AppUpdateCenter.getInstance().finishUpdate(5);
            } else {
                AppUpdateCenter.getInstance().finishUpdate(5);
            }
        } else {
            if (showToast) {
                ToastUtil.showToast(context, context.getString(R.string.sdk_appupdate_no_update_tip));
            }
            AppUpdateCenter.getInstance().finishUpdate(101);
        }
    }

    /**
     * Any updateCheckType other than 1 or 2 returns true, treating the version as new.
     */
    private boolean checkIsNewVersion(String versionName, int versionCode) {
        switch (updateCheckType) {
            case 1: {
                return BaseTool.checkIsNewVersion(context, versionCode);
            }

            case 2: {
                return BaseTool.checkIsNewVersion(context, versionName);
            }
        }

        return true;
    }
}
