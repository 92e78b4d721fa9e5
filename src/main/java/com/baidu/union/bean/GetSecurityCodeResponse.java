/*
 * Adds a session id and an image string to the inherited status code. GetSecurityCodePresenter
 * builds this object from the reply text with JacksonUtil.str2Obj and hands it to its callback.
 */
package com.baidu.union.bean;

/**
 * 图片验证码应答：会话 id 与 base64 编码的图片
 */
public class GetSecurityCodeResponse extends ForgetPasswordBaseResponse {
    private String sessionId;
    private String image;

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
