package com.baidu.commonlib.common.dialog;

/**
 * Called when a button of the dialog is clicked (0 left, 1 middle, 2 right).
 */
public interface UmbrellaDialogOnClickListener {
    void onClick(int btnPosition, Object paddingObject);
}
