package com.baidu.commonlib.common.update.appupdate.strategy;

/**
 * Asked before a download whether its progress notification is shown.
 */
public interface INotificationController {
    boolean showNotification();
}
