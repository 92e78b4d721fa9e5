/*
 * Every setter returns void, so calls go one per statement and cannot be chained. addFilter takes
 * one key-value pair, while addFilterSet takes a whole map of them. The controller, listener and
 * provider interfaces set here let the host app shape the dialogs, the notifications and the
 * completion handling.
 */
package com.baidu.commonlib.common.update.appupdate.strategy;

import java.util.Map;

/**
 * Collects the update settings and builds the configuration handed to CIAppUpdateCenter.init.
 */
public interface CIBuilder {
    void setApkFilePath(String path);

    void setChannelKey(String channel);

    void setProductId(int productId);

    void setAppController(IAppController appController);

    void setNotificationController(INotificationController notiController);

    void setNotificationResource(INotificationRes notiRes);

    void addFilter(String key, String value);

    void addFilterSet(Map<String, String> filterMap);

    void setUpdateType(int type);

    void setDialogStyleProvider(IDialogStyleProvider styleProvider);

    void setOnUpdateCompleteListener(OnUpdateCompleteListener listener);

    void setDialogController(IDialogController dialogController);

    void setAppKey(String appKey);

    CIAppUpdateConfiguration build();
}
