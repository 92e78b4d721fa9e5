/*
 * Same shape as GetSMSCodeRequest, with smsCode in place of the phone number: user name, code and
 * session id as mutable strings. The setters store any value, null included, without checks.
 */
package com.baidu.union.bean;

import com.baidu.commonlib.INonProguard;

/**
 * 找回密码：校验短信验证码的请求
 */
public class VerifySMSCodeRequest implements INonProguard {
    private String userName;
    private String smsCode;
    private String sessionId;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getSmsCode() {
        return smsCode;
    }

    public void setSmsCode(String smsCode) {
        this.smsCode = smsCode;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }
}
