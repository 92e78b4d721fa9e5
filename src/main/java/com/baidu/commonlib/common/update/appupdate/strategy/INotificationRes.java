package com.baidu.commonlib.common.update.appupdate.strategy;

import android.content.Intent;

/**
 * Icon, app name and click intent of the download notification.
 */
public interface INotificationRes {
    int getIconId();

    int getAppNameId();

    Intent getNotificationIntent();
}
