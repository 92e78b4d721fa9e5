/*
 * Reads an 8-byte header from a raw response stream, then RSA-decrypts the body with an embedded
 * public key, un-gzips it and maps the JSON to a response bean picked by URL ID. A result that is
 * not an InputStream passes through unchanged. Failures come back as negative Integer codes
 * instead of exceptions, so callers must check the type of what they get.
 */
package com.baidu.commonlib.net.filter;

import com.baidu.commonlib.common.bean.DoLoginResponse;
import com.baidu.commonlib.common.bean.SendSmsResponse;
import com.baidu.commonlib.common.bean.VerifySmsResponse;
import com.baidu.commonlib.util.GZipUtil;
import com.baidu.commonlib.util.JacksonUtil;
import com.baidu.commonlib.util.RSAUtil;

import java.io.InputStream;

import org.apache.commons.lang.ArrayUtils;

/**
 * Des: 解头解密，读取8字节头后对body进行rsa解密和gzip解压
 */

public class ConnectionFengchaoUcFilter {

    public static Object doFilter(int urlID, Object result) throws Exception {

        if (!(result instanceof InputStream)) {
            return result;
        }
        final int CONTENT_LENGTH = 4096;
        final int HEAD_LENGTH = 8;
        InputStream stream = (InputStream) result;
        byte[] head = new byte[HEAD_LENGTH];
        // A header shorter than 8 bytes gives -3, the same code as a body that is too large or not
        // flagged for decryption.
        if (stream.read(head) != HEAD_LENGTH) {
            return -3;
        }
        // Byte 1 is a status: 0 lets parsing go on, 10 maps to -4, 35 to -7 and any other value to
        // -5.
        if (head[1] != 0) {
            if (head[1] == 10) {
                return -4;
            } else if (head[1] == 35) {
                return -7;
            } else {
                return -5;
            }
        }
        //bca 加密标识
        int bcaEncrypt = head[3];
        // Only a body flagged 1 in byte 3 is decrypted; any other flag falls through to the final
        // -3.
        if (bcaEncrypt == 1) {
            byte[] body = new byte[CONTENT_LENGTH];
            int read = 0;
            // 由于大内容需要多次读取，因此需要循环读取。
            while (read < CONTENT_LENGTH) {
                int readTemp = stream.read(body, read, CONTENT_LENGTH - read);
                if (readTemp < 0) {
                    // 读取完成后会返回-1,退出循环
                    break;
                }
                read += readTemp;
            }
            // A buffer filled to all 4096 bytes means the body may be longer and cannot be
            // decrypted whole, so it is rejected; a 1000-byte body stops with read at 1000 and
            // only that 1000-byte slice is decrypted.
            if (read == CONTENT_LENGTH) {
                return -3;
            } else {
                //rsa 公钥解密body
                byte[] decryptBody = RSAUtil.decryptByPublicKey(ArrayUtils.subarray(body, 0, read),
                        RSAUtil.getPublicKey("MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCEaGiNWcGqO70VOHJc7k7hRXNBmi/rIMx7JiS/tZfS+eXNo3RTiaOn9jlpNs5tbhjvobFytuBdWvaKFdi1nZ2n/Z9ASPNKJKx43DbTnx4o8NTaSttkthc3xaqDLNQ6WXosEeSwpCvzmSKnjy+R63YZY0GN9cuAq6TOdpWRPhxvBQIDAQAB"));
                //gzip 解压
                byte[] unGzipBody = GZipUtil.unGzip(decryptBody);
                // IDs 0x01, 0x43 and 0x44 select the login, send-SMS and verify-SMS beans; any
                // other ID returns null even after a successful decrypt.
                switch (urlID) {
                    case 0x01:
                        return JacksonUtil.str2Obj(new String(unGzipBody, "UTF-8"), DoLoginResponse.class);
                    case 0x43:
                        return JacksonUtil.str2Obj(new String(unGzipBody, "UTF-8"), SendSmsResponse.class);
                    case 0x44:
                        return JacksonUtil.str2Obj(new String(unGzipBody, "UTF-8"), VerifySmsResponse.class);
                    default:
                        return null;
                }
            }
        }
        return -3;
    }
}
