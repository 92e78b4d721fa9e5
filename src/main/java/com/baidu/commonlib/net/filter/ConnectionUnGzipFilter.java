/*
 * Wraps a stream so later reads decompress it. GZIPInputStream reads the gzip header at once, so a
 * stream that is not gzip throws here.
 */
package com.baidu.commonlib.net.filter;

import java.io.InputStream;
import java.util.zip.GZIPInputStream;

/**
 * Un-gzips a reply stream.
 */
public class ConnectionUnGzipFilter {
    public static Object doFilter(Object result) throws Exception {
        if (result instanceof InputStream) {
            return new GZIPInputStream((InputStream) result);
        }
        return result;
    }
}
