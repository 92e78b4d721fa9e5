/*
 * Holds the one int status code that GetSecurityCodeResponse and VerifySMSCodeResponse inherit; an
 * int never set reads 0.
 */
package com.baidu.union.bean;

import com.baidu.commonlib.INonProguard;

/**
 * 找回密码各步的应答，code 为 0 表示成功
 */
public class ForgetPasswordBaseResponse implements INonProguard {
    private int code;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }
}
