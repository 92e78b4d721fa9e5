package com.baidu.commonlib.common;

/**
 * A failed request: the server's or the client's error code with its message.
 */
public class ApiException extends Exception {
    private final long code;
    private final String errMessage;

    public ApiException(long code, String msg) {
        super(msg);
        this.code = code;
        this.errMessage = msg;
    }

    public long getCode() {
        return code;
    }

    public String getErrMessage() {
        return errMessage;
    }
}
