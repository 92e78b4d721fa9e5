/*
 * Carries the user name, the typed security code and a session id as mutable strings. The
 * sessionId property has the same name as the one GetSecurityCodeResponse returns alongside the
 * image. The setters store any value as given.
 */
package com.baidu.union.bean;

import com.baidu.commonlib.INonProguard;

/**
 * 找回密码：校验图片验证码的请求
 */
public class VerifySecurityCodeRequest implements INonProguard {
    private String userName;
    private String securityCode;
    private String sessionId;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getSecurityCode() {
        return securityCode;
    }

    public void setSecurityCode(String securityCode) {
        this.securityCode = securityCode;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }
}
