/*
 * Holds the four strings of a set-new-password request (user name, new password, token, session
 * id) as mutable properties. The setters store any value unchanged, null included.
 */
package com.baidu.union.bean;

import com.baidu.commonlib.INonProguard;

/**
 * 找回密码：设置新密码的请求
 */
public class ChangePasswordRequest implements INonProguard {
    private String userName;
    private String password;
    private String token;
    private String sessionId;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        // The token field has the same name and type as the one VerifySMSCodeResponse carries
        // back.
        this.token = token;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }
}
