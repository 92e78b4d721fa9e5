package com.baidu.commonlib.common.update.appupdate.strategy;

import android.app.Activity;

/**
 * The host app's side: the activity that shows the dialogs, closing the app, the user id.
 */
public interface IAppController {
    Activity getDialogActivity();

    void closeApp();

    long getUCID();
}
