package com.baidu.commonlib.common.update.appupdate.manager;

/**
 * One update run: fetch the info, then download and install as the answers decide.
 */
public interface IUpdateStrategy {
    void update(boolean isUseCacheInfoAndApk, boolean showToast);
}
