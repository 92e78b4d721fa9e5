/*
 * Compresses a string's UTF-8 bytes into a gzip byte array and expands gzip bytes back, both in
 * memory.
 */
package com.baidu.commonlib.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * gzip of the sign-in channel's bodies.
 */
public class GZipUtil {
    public static byte[] gzipString(String str) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        GZIPOutputStream gzip = new GZIPOutputStream(out);
        gzip.write(str.getBytes("UTF-8"));
        // Closing finishes the gzip stream and writes its trailer into out; reading out before
        // this would give a cut-off stream.
        gzip.close();
        return out.toByteArray();
    }

    public static byte[] unGzip(byte[] data) throws IOException {
        GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(data));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        try {
            // Copies up to 4096 bytes at a time until end of stream; no charset is applied, so the
            // caller decodes the bytes.
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
        } finally {
            in.close();
        }
        return out.toByteArray();
    }
}
