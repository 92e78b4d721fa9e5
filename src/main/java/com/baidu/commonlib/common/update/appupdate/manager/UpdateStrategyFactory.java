/*
 * Each call builds a new DefaultUpdateStrategy around the given configuration; no instance is
 * cached or shared between calls.
 */
package com.baidu.commonlib.common.update.appupdate.manager;

import com.baidu.commonlib.common.update.appupdate.core.AppUpdateConfiguration;

public class UpdateStrategyFactory {

    public static IUpdateStrategy getUpdateStratage(String type, AppUpdateConfiguration config) {
        return new DefaultUpdateStrategy(config);
    }
}
