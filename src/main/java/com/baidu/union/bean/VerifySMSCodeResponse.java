/*
 * Extends the shared status code with one token string, which stays null until it is assigned.
 */
package com.baidu.union.bean;

/**
 * 短信验证码校验应答，成功时带回修改密码用的 token
 */
public class VerifySMSCodeResponse extends ForgetPasswordBaseResponse {
    private String token;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
