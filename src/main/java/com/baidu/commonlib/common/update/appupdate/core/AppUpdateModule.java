/*
 * Each getBuilder call returns a new AppUpdateConfiguration.Builder. getAppUpdateCenter returns
 * whatever AppUpdateCenter.getInstance gives, not a fresh center.
 */
package com.baidu.commonlib.common.update.appupdate.core;

import android.content.Context;

import com.baidu.commonlib.common.update.appupdate.strategy.CIAppUpdateCenter;
import com.baidu.commonlib.common.update.appupdate.strategy.CIBuilder;

/**
 * Hands out the configuration builder and the process-wide update center.
 */
public class AppUpdateModule {

    public CIBuilder getBuilder(Context context) {
        return new AppUpdateConfiguration.Builder(context);
    }

    public CIAppUpdateCenter getAppUpdateCenter() {
        return AppUpdateCenter.getInstance();
    }
}
