/*
 * Carries a user name, a phone number and a session id as three mutable string properties. Each
 * setter stores whatever it is given, null or empty included, and each getter returns it
 * unchanged.
 */
package com.baidu.union.bean;

import com.baidu.commonlib.INonProguard;

/**
 * 找回密码：向绑定手机发送短信验证码的请求
 */
public class GetSMSCodeRequest implements INonProguard {
    private String userName;
    private String phone;
    private String sessionId;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }
}
