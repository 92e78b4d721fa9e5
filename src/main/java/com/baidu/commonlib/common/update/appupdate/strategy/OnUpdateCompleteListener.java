package com.baidu.commonlib.common.update.appupdate.strategy;

/**
 * Told the result code when an update run ends.
 */
public interface OnUpdateCompleteListener {
    void onUpdateComplete(int messageWhat);
}
