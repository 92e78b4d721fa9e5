package com.baidu.commonlib.common.update.appupdate.strategy;

/**
 * Decides how the update and install dialogs are handled: 0 shows the built-in dialog, 1 goes on
 * without asking, any other value shows nothing.
 */
public interface IDialogController {
    int showUpdateDialog(int versionCode, String versionName, boolean isForce);

    int showInstallDialog(int versionCode, String versionName, boolean isForce);
}
