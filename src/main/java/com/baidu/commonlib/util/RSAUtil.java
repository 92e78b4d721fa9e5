/*
 * Encrypts and decrypts byte arrays with RSA using a base64 X.509 public key. Input is cut into
 * pieces no larger than one RSA operation can take, and the outputs are joined.
 */
package com.baidu.commonlib.util;

import java.io.ByteArrayOutputStream;
import java.security.Key;
import java.security.KeyFactory;
import java.security.interfaces.RSAKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * RSA with the server's public key (PKCS#1 padding), block by block.
 */
public class RSAUtil {
    private static final String ALGORITHM = "RSA/ECB/PKCS1Padding";

    /** The X.509 public key in base64. */
    public static Key getPublicKey(String base64Key) throws Exception {
        byte[] encoded = android.util.Base64.decode(base64Key, android.util.Base64.DEFAULT);
        return KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(encoded));
    }

    public static byte[] encryptByPublicKey(byte[] data, Key key) throws Exception {
        Cipher cipher = Cipher.getInstance(ALGORITHM);
        cipher.init(Cipher.ENCRYPT_MODE, key);
        // PKCS#1 padding uses 11 bytes of each block, so a 1024-bit key (128-byte blocks) takes
        // 117 data bytes per piece.
        return doBlocks(cipher, data, blockSize(key) - 11);
    }

    public static byte[] decryptByPublicKey(byte[] data, Key key) throws Exception {
        Cipher cipher = Cipher.getInstance(ALGORITHM);
        cipher.init(Cipher.DECRYPT_MODE, key);
        // Ciphertext comes in whole key-size blocks, so each 128-byte piece from a 1024-bit key
        // decrypts on its own.
        return doBlocks(cipher, data, blockSize(key));
    }

    private static int blockSize(Key key) {
        // Modulus bits rounded up to whole bytes: 2048 bits gives 256.
        return (((RSAKey) key).getModulus().bitLength() + 7) / 8;
    }

    private static byte[] doBlocks(Cipher cipher, byte[] data, int block) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int offset = 0; offset < data.length; offset += block) {
            out.write(cipher.doFinal(data, offset, Math.min(block, data.length - offset)));
        }
        return out.toByteArray();
    }
}
