package com.baidu.commonlib.common.bean;

import com.baidu.commonlib.INonProguard;

/**
 * One failure of a reply header: its code and message.
 */
public class Failure implements INonProguard {
    private long code;
    private String message;

    public long getCode() {
        return code;
    }

    public void setCode(long code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
