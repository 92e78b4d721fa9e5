/*
 * Holds every setting the update flow reads, as public fields filled through the nested Builder.
 * Callers set values on the Builder, then build fills defaults and copies the builder's values
 * into a new configuration. The defaults are a download directory under the app's files dir,
 * created on disk, and an app key looked up through BaseTool.getMetaValue. showToast is not set by
 * the builder; AppUpdateCenter.update writes it on each run.
 */
package com.baidu.commonlib.common.update.appupdate.core;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.commonlib.common.update.appupdate.base.BaseTool;
import com.baidu.commonlib.common.update.appupdate.strategy.CIAppUpdateConfiguration;
import com.baidu.commonlib.common.update.appupdate.strategy.CIBuilder;
import com.baidu.commonlib.common.update.appupdate.strategy.IAppController;
import com.baidu.commonlib.common.update.appupdate.strategy.IDialogController;
import com.baidu.commonlib.common.update.appupdate.strategy.IDialogStyleProvider;
import com.baidu.commonlib.common.update.appupdate.strategy.INotificationController;
import com.baidu.commonlib.common.update.appupdate.strategy.INotificationRes;
import com.baidu.commonlib.common.update.appupdate.strategy.OnUpdateCompleteListener;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class AppUpdateConfiguration implements CIAppUpdateConfiguration{

    /**
     * Key passed to BaseTool.getMetaValue when no app key was set on the Builder.
     */
    public static final String UPDATE_META_VALUE = "wolf_key";

    public Context context;
    /**
     * Directory for downloaded APKs, never null after build because build supplies a default.
     */
    public String apkFileDir;
    public String channel;
    public int productId;
    public IAppController appController;
    public INotificationController notificationController;
    public INotificationRes notiRes;
    public IDialogController dialogController;
    /**
     * The same map object the Builder filled, not a copy, so filters added to the Builder after
     * build also appear here.
     */
    public Map<String, String> filterMap;
    /**
     * 1 or 2 after build; DefaultUpdateStrategy compares version codes for 1 and version names for
     * 2.
     */
    public int updateCheckType;
    public OnUpdateCompleteListener listener;
    public String appKey;

    public IDialogStyleProvider dialogStyleProvider;
    public boolean showToast;

    /**
     * Private so instances come only from Builder.build, which runs the defaulting step first.
     */
    private AppUpdateConfiguration(Builder builder) {
        this.context = builder.context;
        this.apkFileDir = builder.apkFilePath;
        this.channel = builder.channel;
        this.productId = builder.productId;
        this.appController = builder.appController;
        this.notiRes = builder.notiRes;
        this.filterMap = builder.filterMap;
        this.updateCheckType = builder.updateCheckType;
        this.dialogStyleProvider = builder.dialogStyleProvider;
        this.listener = builder.listener;
        this.dialogController = builder.dialogController;
        this.notificationController = builder.notificationController;
        this.appKey = builder.appKey;
    }

    public static class Builder implements CIBuilder {
        private Context context;
        private String apkFilePath;
        private String channel;
        private int productId;
        private IAppController appController;
        private INotificationRes notiRes;
        private INotificationController notificationController;
        private IDialogController dialogController;
        private Map<String, String> filterMap = new HashMap<String, String>();
        private int updateCheckType = 1;
        private IDialogStyleProvider dialogStyleProvider;
        private OnUpdateCompleteListener listener;
        private String appKey;

        public Builder(Context context) {
            // Stores the application context rather than the given one, so an Activity passed in
            // is not kept.
            this.context = context.getApplicationContext();
        }

        @Override
        public void setApkFilePath(String path) {
            this.apkFilePath = path;
        }

        @Override
        public void setChannelKey(String channel) {
            this.channel = channel;
        }

        @Override
        public void setProductId(int productId) {
            this.productId = productId;
        }

        @Override
        public void setAppController(IAppController appController) {
            this.appController = appController;
        }

        @Override
        public void setNotificationController(INotificationController notiController) {
            this.notificationController = notiController;
        }

        @Override
        public void setNotificationResource(INotificationRes notiRes) {
            this.notiRes = notiRes;
        }

        @Override
        public void addFilter(String key, String value) {
            // A repeated key replaces the earlier value.
            this.filterMap.put(key, value);
        }

        @Override
        public void addFilterSet(Map<String, String> filterMap) {
            // Entries overwrite existing keys; a null map makes HashMap.putAll throw
            // NullPointerException.
            this.filterMap.putAll(filterMap);
        }

        @Override
        public void setUpdateType(int type) {
            // Only 1 and 2 are accepted; anything else, such as 0 or 3, falls back to the default
            // 1.
            if (type > 0 && type < 3) {
                this.updateCheckType = type;
            } else {
                this.updateCheckType = 1;
            }
        }

        @Override
        public void setDialogStyleProvider(IDialogStyleProvider styleProvider) {
            this.dialogStyleProvider = styleProvider;
        }

        @Override
        public void setOnUpdateCompleteListener(OnUpdateCompleteListener listener) {
            this.listener = listener;
        }

        @Override
        public void setDialogController(IDialogController dialogController) {
            this.dialogController = dialogController;
        }

        @Override
        public void setAppKey(String appKey) {
            this.appKey = appKey;
        }

        @Override
        public CIAppUpdateConfiguration build() {
            initEmptyFieldsWithDefaultValues();

            AppUpdateConfiguration configuration = new AppUpdateConfiguration(this);

            return configuration;
        }

        private void initEmptyFieldsWithDefaultValues() {
            // The default path ends with a separator, e.g. <filesDir>/download/.
            if (this.apkFilePath == null) {
                this.apkFilePath = context.getFilesDir().getAbsolutePath() + File.separator + "download" + File.separator;
            }

            File parentFile = new File(apkFilePath);
            // The boolean result is not checked; mkdirs also returns false when the directory
            // already exists.
            parentFile.mkdirs();

            // Runs for both null and empty strings, so an explicitly empty app key is replaced
            // too.
            if (TextUtils.isEmpty(appKey)) {
                appKey = BaseTool.getMetaValue(context, UPDATE_META_VALUE);
            }
        }

    }
}
