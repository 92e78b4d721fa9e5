package com.baidu.commonlib.common.dialog;

/**
 * Called when the dialog is cancelled (Back, or a button without a listener).
 */
public interface UmbrellaDialogOnCancelListener {
    void onCancel(Object paddingObject);
}
