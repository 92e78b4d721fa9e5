/*
 * Carries a mobile number, a numeric ucid and an st string as mutable properties. ucid is a long,
 * so when it is never set it reads 0 rather than null.
 */
package com.baidu.union.bean;

import com.baidu.commonlib.INonProguard;

/**
 * 短信验证：向手机发送验证码的请求（登录通道）
 */
public class SendSmsRequest implements INonProguard {
    private String strMobile;
    private long ucid;
    private String st;

    public String getStrMobile() {
        return strMobile;
    }

    public void setStrMobile(String strMobile) {
        this.strMobile = strMobile;
    }

    public long getUcid() {
        return ucid;
    }

    public void setUcid(long ucid) {
        this.ucid = ucid;
    }

    public String getSt() {
        return st;
    }

    public void setSt(String st) {
        this.st = st;
    }
}
