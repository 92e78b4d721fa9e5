/*
 * Each call builds a new DefaultGetUpdateInfoStrategy around the given configuration, so no info
 * strategy is reused between calls.
 */
package com.baidu.commonlib.common.update.appupdate.strategy.info;

import com.baidu.commonlib.common.update.appupdate.core.AppUpdateConfiguration;

public class GetUpdateInfoStrategyFactory {

    public static IGetUpdateInfoStrategy getUpdateInfoStratage(String type, AppUpdateConfiguration config) {
        return new DefaultGetUpdateInfoStrategy(config);
    }
}
