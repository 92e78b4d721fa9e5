package com.baidu.commonlib.common.update.appupdate.bean;

/**
 * The error the update service sends with a non-zero status.
 */
public class AppUpdateErrorInfo {
    public int code;
    public String msg;
}
