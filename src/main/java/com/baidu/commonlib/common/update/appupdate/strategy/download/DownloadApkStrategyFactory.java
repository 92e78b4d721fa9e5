/*
 * Each call builds a new DefaultDownloadApkStrategy around the given configuration, so no download
 * strategy is reused between calls.
 */
package com.baidu.commonlib.common.update.appupdate.strategy.download;

import com.baidu.commonlib.common.update.appupdate.core.AppUpdateConfiguration;

public class DownloadApkStrategyFactory {

    public static IDownloadApkStrategy getDownloadApkStratage(String type, AppUpdateConfiguration config) {
        return new DefaultDownloadApkStrategy(config);
    }
}
