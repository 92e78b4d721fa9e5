/*
 * Configures an update SDK and steers its checks through static flags. initAppUpdateSDK builds a
 * configuration with the download folder, app callbacks, notification resources, a completion
 * listener and SelfDialogController, then passes it to the update center's init. Each of the four
 * check and update methods returns early while the center reports an update in progress; otherwise
 * it sets the status fields and then calls update. SelfDialogController answers the SDK's dialog
 * queries from those same fields. A cancel time saved under abandon_unforce_time changes what
 * later silent checks answer.
 */
package com.baidu.commonlib.common.update;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;

import com.baidu.commonlib.DataManager;
import com.baidu.commonlib.R;
import com.baidu.commonlib.common.dialog.UmbrellaDialogManager;
import com.baidu.commonlib.common.dialog.UmbrellaDialogParameter;
import com.baidu.commonlib.common.update.appupdate.core.AppUpdateModule;
import com.baidu.commonlib.common.update.appupdate.strategy.CIAppUpdateConfiguration;
import com.baidu.commonlib.common.update.appupdate.strategy.CIBuilder;
import com.baidu.commonlib.common.update.appupdate.strategy.IAppController;
import com.baidu.commonlib.common.update.appupdate.strategy.IDialogController;
import com.baidu.commonlib.common.update.appupdate.strategy.IDialogStyleProvider;
import com.baidu.commonlib.common.update.appupdate.strategy.INotificationController;
import com.baidu.commonlib.common.update.appupdate.strategy.INotificationRes;
import com.baidu.commonlib.common.update.appupdate.strategy.OnUpdateCompleteListener;
import com.baidu.commonlib.util.ConfigEnvironAttributes;
import com.baidu.commonlib.util.LogUtil;
import com.baidu.commonlib.util.SharedPreferenceUtils;
import com.baidu.wolf.sdk.common.util.NetworkUtil;

import java.io.File;

public class AppUpdateController {

    private static final String TAG = AppUpdateController.class.getSimpleName();

    /**
     * 延时时间，单位ms
     */
    private static final long DELAY_TIME = 1000;

    /**
     * 是否是静默检测
     */
    private static boolean isCheckSilence = true;

    /**
     * 是否显示通知栏
     */
    private static boolean isShowNotification = true;

    /**
     * One shared instance, given to the builder in initAppUpdateSDK. It keeps no state of its own
     * and reads the static status fields whenever the SDK calls it.
     */
    private static final SelfDialogController controller = new SelfDialogController();
    /**
     * 交给更新SDK的安装弹框状态
     */
    private static int installDialogStatus = 0;
    /**
     * 交给更新SDK的更新弹框状态
     */
    private static int updateDialogStatus = 0;

    private AppUpdateController() {

    }

    /**
     * Collects every setting on the builder from a new AppUpdateModule, builds the configuration
     * and hands it to the update center with debug off. The callbacks registered here read static
     * fields, so later changes to those fields affect their answers.
     */
    public static void initAppUpdateSDK() {
        AppUpdateModule module = new AppUpdateModule();
        CIBuilder mIBuilder = module
                .getBuilder(DataManager.getInstance().getContext());

        String path;

        // External storage is used when it is mounted, with files going to a temp folder at its
        // root; otherwise the app's cache directory is used. Both paths end with a separator.
        if (Environment.MEDIA_MOUNTED.equals(Environment
                .getExternalStorageState())) { // 优先保存到SD卡中

            File dir = new File(Environment.getExternalStorageDirectory()
                    + "/temp");
            if (!dir.exists()) {
                dir.mkdir();
            }
            path = Environment.getExternalStorageDirectory() + File.separator
                    + "temp" + File.separator;
        } else { // 如果SD卡不存在或无法使用，则进入ROM中
            path = DataManager.getInstance().getContext().getCacheDir() + File.separator;
        }
        // 设置apk下载到指定目录
        mIBuilder.setApkFilePath(path);

        // 设置channelKey
        mIBuilder.setChannelKey("channel");
        // 设置productId
        mIBuilder.setProductId(5);
        mIBuilder.setAppController(new IAppController() {
            @Override
            public Activity getDialogActivity() {
                return DataManager.getTopActivity();
            }

            @Override
            public void closeApp() {
                DataManager.getInstance().closeApp();
            }

            @Override
            public long getUCID() {
                return DataManager.getInstance().getUCID();
            }
        });

        // Returns false once after updateBySilenceNow clears the flag, and resets the flag in the
        // same call. Only the next notification query is suppressed; later ones return true again.
        mIBuilder.setNotificationController(new INotificationController() {

            @Override
            public boolean showNotification() {
                if (!isShowNotification) {
                    isShowNotification = true;
                    return false;
                }
                return true;
            }
        });

        mIBuilder.setNotificationResource(new INotificationRes() {

            @Override
            public int getIconId() {
                return R.drawable.ic_launcher;
            }

            @Override
            public int getAppNameId() {
                return R.string.app_name;
            }

            @Override
            public Intent getNotificationIntent() {
                /**
                 * 返回Intent对象，用于升级过程中显示进度的状态通知栏的点击跳转， 返回Null则默认不处理
                 */
                return null;
            }

        });
        mIBuilder.setUpdateType(2);
        /**
         *
         * 设置更新对话框样式提供者
         */
        mIBuilder.setDialogStyleProvider(new IDialogStyleProvider() {
            @Override
            public int getTitleStyle() {
                return R.style.app_update_sdk_dialog_title_style;
            }

            @Override
            public int getTitleBackgroundColor() {
                return 0;
            }

            @Override
            public int getDividerColor() {
                return 0;
            }

            @Override
            public int getContentBackgroundColor() {
                return 0;
            }

            @Override
            public int getButtonBackgroundColor() {
                return 0;
            }

            @Override
            public int getButtonBackgroudDrawable() {
                return 0;
            }

            @Override
            public int getButtonStyle() {
                return 0;
            }

            @Override
            public int getContentStyle() {
                return 0;
            }

            @Override
            public int getIconRes() {
                return 0;
            }

        });


        // Receives a result code from the SDK. Most codes are only logged; codes 1, 302 and 101
        // change stored state or the screen.
        mIBuilder.setOnUpdateCompleteListener(new OnUpdateCompleteListener() {
            @Override
            public void onUpdateComplete(int messageWhat) {
                // With no activity in front, nothing is logged or saved, so a cancel reported at
                // that moment records no time.
                if (DataManager.getTopActivity() == null) {
                    return;
                }
                UmbrellaDialogParameter uParameter = new UmbrellaDialogParameter();
                switch (messageWhat) {
                    case 1:
                        LogUtil.D(TAG, "取消更新");
                        // The saved time makes isInSevenDay true. The next checkBySilence then
                        // sets both dialog statuses to 2 instead of its usual values.
                        SharedPreferenceUtils.saveSharedPreferencesValue(DataManager.getInstance().getContext(), "abandon_unforce_time", String.valueOf(System.currentTimeMillis()));
                        break;
                    case 2:
                        LogUtil.D(TAG, "一天内不能静默更新两次");
                        break;
                    case 3:
                        LogUtil.D(TAG, "未知错误");
                        break;
                    case 4:
                        LogUtil.D(TAG, "UI异常");
                        break;
                    case 5:
                        LogUtil.D(TAG, "UI禁止弹窗");
                        break;
                    case 6:
                        LogUtil.D(TAG, "强制关闭");
                        break;
                    case 102:
                        LogUtil.D(TAG, "更新信息错误");
                        break;
                    case 201:
                        LogUtil.D(TAG, "异常");
                        break;
                    case 202:
                        LogUtil.D(TAG, "apk异常");
                        break;
                    // The up-to-date dialog appears only when isCheckSilence is false, which only
                    // checkByClick sets. Silent checks finish without a dialog.
                    case 101:
                        if (!isCheckSilence) {
                            String versionName = ConfigEnvironAttributes
                                    .getAppVersionName(DataManager.getInstance().getContext());
                            uParameter.titleIsVisible = false;
                            uParameter.content = String.format("太棒了，您的百青藤手机版，已经是最新版本（V%1$s)", versionName);
                            uParameter.setMidButton("知道了", null);
                            UmbrellaDialogManager.showDialogInActivity(DataManager.getTopActivity(), uParameter);
                        }
                        break;
                    case 301:
                        LogUtil.D(TAG, "安装");
                        break;
                    case 302:
                        SharedPreferenceUtils.saveSharedPreferencesValue(DataManager.getInstance().getContext(), "abandon_unforce_time", String.valueOf(System.currentTimeMillis()));
                        LogUtil.D(TAG, "取消安装");
                        break;
                    default:
                        break;
                }

            }
        });

        mIBuilder.setDialogController(controller);
        CIAppUpdateConfiguration config = mIBuilder.build();
        module.getAppUpdateCenter().setDebug(false);
        module.getAppUpdateCenter().init(config);
    }

    /**
     * Background check: sets isCheckSilence, then picks the two dialog statuses from the stored
     * cancel time and the network state before asking the center to update.
     */
    public static void checkBySilence() {
        AppUpdateModule module = new AppUpdateModule();
        if (module.getAppUpdateCenter().isUpdating()) {
            return;
        }
        isCheckSilence = true;

        // Example: with no cancel stored and Wi-Fi on, install is 0 and update is 2, and update 2
        // later makes showUpdateDialog schedule updateBySilenceNow. Off Wi-Fi, both are 0. A
        // cancel within the window gives 2 and 2.
        if (!isInSevenDay()) {
            installDialogStatus = 0;
            if (NetworkUtil.isWifiConnected(DataManager.getInstance().getContext())) {
                updateDialogStatus = 2;
            } else {
                updateDialogStatus = 0;
            }
        } else {     // 如果七天内有取消或者忽略更新（非强制更新）
            installDialogStatus = 2;
            updateDialogStatus = 2;
        }

        module.getAppUpdateCenter().update(false, false);
    }

    /**
     * Sets both statuses to 1 and erases the stored cancel time before updating. It leaves
     * isCheckSilence as it was.
     */
    public static void updateBySilence() {
        AppUpdateModule module = new AppUpdateModule();
        if (module.getAppUpdateCenter().isUpdating()) {
            return;
        }
        updateDialogStatus = 1;
        installDialogStatus = 1;
        clearUpdateDate();
        module.getAppUpdateCenter().update(false, false);
    }


    /**
     * Runs only on Wi-Fi. Besides setting update status 1 and install status 2, it clears the
     * notification flag, so the next showNotification query returns false.
     */
    public static void updateBySilenceNow() {
        if (!NetworkUtil.isWifiConnected(DataManager.getInstance().getContext())) {
            return;
        }
        AppUpdateModule module = new AppUpdateModule();
        if (module.getAppUpdateCenter().isUpdating()) {
            return;
        }
        updateDialogStatus = 1;
        isShowNotification = false;
        installDialogStatus = 2;
        clearUpdateDate();
        module.getAppUpdateCenter().update(false, false);
    }

    /**
     * User-triggered check. Clearing isCheckSilence lets result code 101 show the up-to-date
     * dialog. Both statuses are 0, and update gets true as its second argument, unlike the other
     * entry points.
     */
    public static void checkByClick() {

        AppUpdateModule module = new AppUpdateModule();
        if (module.getAppUpdateCenter().isUpdating()) {
            return;
        }

        isCheckSilence = false;
        updateDialogStatus = 0;
        installDialogStatus = 0;
        module.getAppUpdateCenter().update(false, true);
    }

    /**
     * Answers the SDK's update and install dialog queries. A forced update always gets 0; any
     * other gets the current status field.
     */
    static class SelfDialogController implements IDialogController {

        @Override
        public int showUpdateDialog(int versionCode, String versionName, boolean isForceUpdate) {
            LogUtil.D(TAG, "versionCode："
                    + versionCode
                    + ";"
                    + "versionName:"
                    + versionName
                    + ";"
                    + "force:"
                    + isForceUpdate);
            LogUtil.D(TAG, "updateDialogStatus："
                    + updateDialogStatus);
            if (isForceUpdate) { // 忽略强制更新
                return 0;
            }
            // Status 2 is returned right away and also schedules updateBySilenceNow one second
            // later on this thread's Looper, so new Handler() needs the calling thread to have
            // one. The delayed call still returns early if Wi-Fi is off or an update is in
            // progress.
            if (updateDialogStatus == 2) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        updateBySilenceNow();
                    }
                }, DELAY_TIME);
            }
            return updateDialogStatus;
        }

        @Override
        public int showInstallDialog(int versionCode, String versionName, boolean isForceUpdate) {
            if (isForceUpdate) { // 忽略强制更新
                return 0;
            }
            return installDialogStatus;
        }

    }

    /**
     * Reads the saved cancel time. A missing, empty or unparsable value leaves time at 0, whose
     * elapsed span is decades, so the result is false.
     */
    private static boolean isInSevenDay() {
        String latestTime = SharedPreferenceUtils.getSharedPreferencesValue(DataManager.getInstance().getContext(), "abandon_unforce_time");
        long time = 0;
        try {
            if (!TextUtils.isEmpty(latestTime)) {
                time = Long.parseLong(latestTime);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Counts whole days by integer division, so the window lasts until 8 full days pass: 7
        // days 23 hours gives 7 and true, while 8 days gives 8 and false. A stored time in the
        // future gives a negative count and true.
        return (((System.currentTimeMillis() - time) / (1000 * 3600 * 24)) <= 7);
    }

    /**
     * Stores 0, which isInSevenDay treats as no recent cancel.
     */
    private static void clearUpdateDate() {
        SharedPreferenceUtils.saveSharedPreferencesValue(DataManager.getInstance().getContext(), "abandon_unforce_time", "0");
    }
}
