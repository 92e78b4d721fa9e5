package com.baidu.commonlib.common.dialog;

/**
 * Called when the dialog has closed.
 */
public interface UmbrellaDialogOnCloseListener {
    void onClose(Object paddingObject);
}
