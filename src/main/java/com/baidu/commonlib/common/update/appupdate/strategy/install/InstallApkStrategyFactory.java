/*
 * Each call builds a new DefaultInstallApkStrategy around the given configuration; nothing is
 * cached between calls.
 */
package com.baidu.commonlib.common.update.appupdate.strategy.install;

import com.baidu.commonlib.common.update.appupdate.core.AppUpdateConfiguration;

public class InstallApkStrategyFactory {

    public static IInstallApkStrategy getInstallApkStratage(String type, AppUpdateConfiguration config) {
        return new DefaultInstallApkStrategy(config);
    }
}
