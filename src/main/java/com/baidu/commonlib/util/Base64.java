package com.baidu.commonlib.util;

/**
 * Base64 decoding of the strings the server sends (e.g. the captcha image).
 */
public class Base64 {

    public static byte[] decode(String str) {
        return android.util.Base64.decode(str, android.util.Base64.DEFAULT);
    }
}
