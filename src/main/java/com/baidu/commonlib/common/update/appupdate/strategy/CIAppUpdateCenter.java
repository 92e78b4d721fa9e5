package com.baidu.commonlib.common.update.appupdate.strategy;

/**
 * Entry point of the update module: configured once by init, then asked to update.
 */
public interface CIAppUpdateCenter {
    void init(CIAppUpdateConfiguration config);

    void update(boolean isUseCacheInfoAndApk, boolean showToast);

    boolean isUpdating();

    void setDebug(boolean debug);

    boolean isDebug();
}
