/*
 * Two notification kinds, each fixed to an integer code read back through getCode.
 */
package com.baidu.union.message.model;

public enum  NotificationType {

    ALARM(0),

    SYSTEM_NOTIFICATION(1);

    private int code;

    NotificationType(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
