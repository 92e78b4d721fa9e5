/*
 * Streams are drained into a byte array, capped at maxLength when that is positive, and then
 * closed. Byte arrays, including that one, become a String in the configured charset. Anything
 * else is returned unchanged.
 */
package com.baidu.commonlib.net.filter;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * Decodes a reply's bytes (a stream or an array) into a string in the given charset.
 */
public class ConnectionToStringFilter {
    private final String charset;
    private final int maxLength;

    /**
     * @param maxLength the most bytes read; 0 reads everything
     */
    public ConnectionToStringFilter(String charset, int maxLength) {
        this.charset = charset;
        this.maxLength = maxLength;
    }

    public Object doFilter(Object result) throws Exception {
        if (result instanceof InputStream) {
            InputStream in = (InputStream) result;
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            try {
                while ((n = in.read(buf)) != -1) {
                    // Writes only what still fits. With maxLength 5000, a second 4096-byte read
                    // adds 904 bytes and the loop stops. A negative maxLength reads everything, as
                    // 0 does.
                    out.write(buf, 0, maxLength > 0 ? Math.min(n, maxLength - out.size()) : n);
                    if (maxLength > 0 && out.size() >= maxLength) {
                        break;
                    }
                }
            } finally {
                in.close();
            }
            result = out.toByteArray();
        }
        if (result instanceof byte[]) {
            return new String((byte[]) result, charset);
        }
        return result;
    }
}
