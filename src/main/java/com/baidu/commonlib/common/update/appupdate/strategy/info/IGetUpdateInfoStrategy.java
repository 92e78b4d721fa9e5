/*
 * The result code and the AppUpdateInfo come back through the callback rather than as a return
 * value, so the caller continues in onGetUpdateInfoFinish.
 */
package com.baidu.commonlib.common.update.appupdate.strategy.info;

import com.baidu.commonlib.common.update.appupdate.bean.AppUpdateInfo;

public interface IGetUpdateInfoStrategy {
    void getUpdateInfo(IGetUpdateInfoCallback getUpdateInfoCallback);

    /**
     * 1 = an update exists, 2 = none, 3 = error.
     */
    interface IGetUpdateInfoCallback {
        void onGetUpdateInfoFinish(int resultCode, AppUpdateInfo appUpdateInfo);
    }
}
