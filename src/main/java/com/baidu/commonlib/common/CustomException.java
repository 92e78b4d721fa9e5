/*
 * Classifies a Throwable by its runtime type into one of four client codes with a fixed message,
 * and passes an ApiException through unchanged. The order of the checks decides which code wins.
 */
package com.baidu.commonlib.common;

import com.google.gson.JsonParseException;
import com.google.gson.stream.MalformedJsonException;

import org.json.JSONException;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

/**
 * Turns any error of a Retrofit call into an ApiException with the client's error codes.
 */
public class CustomException {
    /** 未知错误 */
    public static final int UNKNOWN = 1000;
    /** 解析错误 */
    public static final int PARSE_ERROR = -3;
    /** 网络错误 */
    public static final int NETWORK_ERROR = -6;
    /** 连接超时 */
    public static final int TIME_OUT = 8611;

    /**
     * A null e matches no instanceof test and so yields UNKNOWN.
     */
    public static ApiException handleException(Throwable e) {
        if (e instanceof ApiException) {
            return (ApiException) e;
        }
        // Tested before the IOException branch because MalformedJsonException and Jackson's
        // JsonProcessingException are IOExceptions; lower down they would become NETWORK_ERROR.
        if (e instanceof JsonParseException || e instanceof JSONException || e instanceof MalformedJsonException
                || e instanceof com.fasterxml.jackson.core.JsonProcessingException) {
            return new ApiException(PARSE_ERROR, "解析错误");
        }
        // SocketTimeoutException is also an IOException, so this must come first to give TIME_OUT
        // (8611) rather than -6.
        if (e instanceof SocketTimeoutException) {
            return new ApiException(TIME_OUT, "连接超时");
        }
        if (e instanceof ConnectException || e instanceof UnknownHostException || e instanceof IOException) {
            return new ApiException(NETWORK_ERROR, "网络异常");
        }
        return new ApiException(UNKNOWN, "未知错误");
    }
}
