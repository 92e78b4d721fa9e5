package com.baidu.commonlib.common.update.appupdate.bean;

/**
 * The update info the server sends: whether there is an update, the new version and its apk.
 */
public class AppUpdateInfo {
    public boolean hasUpdate;
    public VersionInfo versionInfo = new VersionInfo();
    public AppInfo appInfo = new AppInfo();

    public static class VersionInfo {
        public int versionCode;
        public String versionName;
        public String description;
        public boolean isForce;
    }

    public static class AppInfo {
        public String updateUrl;
        public String md5;
        public long size;
    }
}
