/*
 * Pairs a code string with the same ucid and st fields as SendSmsRequest. ucid is a long
 * defaulting to 0, and the strings default to null.
 */
package com.baidu.union.bean;

import com.baidu.commonlib.INonProguard;

/**
 * 短信验证：校验短信验证码的请求（登录通道）
 */
public class VerifySmsRequest implements INonProguard {
    private String code;
    private long ucid;
    private String st;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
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
