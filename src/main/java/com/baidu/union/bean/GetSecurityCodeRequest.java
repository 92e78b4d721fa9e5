/*
 * Holds only the user name; GetSecurityCodePresenter.requestSecurityCode fills it and posts it to
 * its configured URL.
 */
package com.baidu.union.bean;

import com.baidu.commonlib.INonProguard;

/**
 * 找回密码：获取图片验证码的请求
 */
public class GetSecurityCodeRequest implements INonProguard {
    private String userName;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
