/*
 * Encrypts and decrypts strings with AES and carries ciphertext as uppercase hex. The key is
 * derived from the caller's seed by PBKDF2 with HmacSHA1, 1000 rounds and a 256-bit length, using
 * a salt generated once and kept in SharedPreferences. Decrypt therefore only works with the same
 * seed and the same stored salt. The context comes from DataManager, which must already hold one
 * before either call. The hex helpers are public and also work on plain text.
 */
package com.baidu.commonlib.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

import com.baidu.commonlib.DataManager;

import java.security.SecureRandom;
import java.security.spec.KeySpec;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Des: aes加密解密工具类
 */

public class AESUtil {
    private static final String TAG = "AESUtil";
    private static final int SDK_VERSION_28 = 28;
    private static final int JELLY_BEAN_4_2 = 17;
    private static final String HEX = "0123456789ABCDEF";
    private static final int KEY_LENGTH = 256;
    private static final int SALT_LENGTH = 32;
    private static final String SALT_KEY = "aes_salt";

    /**
     * clear.getBytes() uses the platform default charset, and decrypt rebuilds the text with the
     * same default through new String.
     */
    public static String encrypt(String seed, String clear) throws Exception {
        return toHex(encrypt(getGenerateSecret(seed), clear.getBytes()));
    }

    private static byte[] encrypt(byte[] raw, byte[] clear) throws Exception {
        SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
        // Giving only "AES" leaves the mode and padding to the provider's default, and decrypt
        // must ask for the same transformation.
        Cipher cipher = Cipher.getInstance("AES");
        cipher.init(Cipher.ENCRYPT_MODE, skeySpec);
        byte[] encrypted = cipher.doFinal(clear);
        return encrypted;
    }


    public static String decrypt(String seed, String encrypted) throws Exception {
        byte[] rawKey = getGenerateSecret(seed);
        byte[] enc = toByte(encrypted);
        byte[] result = decrypt(rawKey, enc);
        return new String(result);
    }

    private static byte[] decrypt(byte[] raw, byte[] encrypted) throws Exception {
        SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
        Cipher cipher = Cipher.getInstance("AES");
        cipher.init(Cipher.DECRYPT_MODE, skeySpec);
        byte[] decrypted = cipher.doFinal(encrypted);
        return decrypted;
    }

    private static byte[] getRawKey(byte[] seed) throws Exception {
        KeyGenerator kgen = KeyGenerator.getInstance("AES");
        final SecureRandom sr;
        if (Build.VERSION.SDK_INT >= JELLY_BEAN_4_2) {
            sr = SecureRandom.getInstance("SHA1PRNG", "Crypto");
        } else {
            sr = SecureRandom.getInstance("SHA1PRNG");
        }
        sr.setSeed(seed);
        kgen.init(128, sr); //256 bits or 128 bits,192bits
        SecretKey skey = kgen.generateKey();
        byte[] raw = skey.getEncoded();
        return raw;
    }

    /**
     * With no stored salt, 32 random bytes are turned into a String and saved, and the salt bytes
     * are then read back from that String; this way the first call and every later call, which
     * read the saved String, derive the same key. Returns null after logging if the key factory
     * fails.
     */
    private static byte[] getGenerateSecret(String password) {
        /**
         * PBEKeySpec类实现了KeySpec接口
         * 盐随机生成后保存，之后从保存的字符串getBytes()得到
         */
        byte[] bSalt = null;
        String salt = getSalt(DataManager.getInstance().getContext(), SALT_KEY);
        if (TextUtils.isEmpty(salt)) {
            SecureRandom random = new SecureRandom();
            bSalt = new byte[SALT_LENGTH];
            random.nextBytes(bSalt);
            String savedSalt = new String(bSalt);
            saveSalt(DataManager.getInstance().getContext(), SALT_KEY, savedSalt);
            // 与之后读取保存的盐时得到的字节保持一致
            bSalt = savedSalt.getBytes();
        } else {
            bSalt = salt.getBytes();
        }
        // A 256-bit length yields a 32-byte key, so SecretKeySpec makes a 256-bit AES key from it.
        KeySpec spec = new PBEKeySpec(password.toCharArray(),
                bSalt, 1000, KEY_LENGTH);
        try {
            SecretKeyFactory factory = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1");
            SecretKey secretKey = factory.generateSecret(spec);
            return secretKey.getEncoded();
        } catch (Exception ex) {
            LogUtil.D(TAG, "get value error=" + ex);
        }
        return null;
    }

    /**
     * 字符串转化为16进制
     */
    public static String toHex(String txt) {
        return toHex(txt.getBytes());
    }

    public static String fromHex(String hex) {
        return new String(toByte(hex));
    }

    public static byte[] toByte(String hexString) {
        // Each byte is read from two hex digits, so an odd trailing digit is dropped: "0A1" gives
        // the single byte 0x0A. A non-hex pair throws NumberFormatException.
        int len = hexString.length() / 2;
        byte[] result = new byte[len];
        for (int i = 0; i < len; i++)
            result[i] = Integer.valueOf(hexString.substring(2 * i, 2 * i + 2), 16).byteValue();
        return result;
    }

    public static String toHex(byte[] buf) {
        // A null array gives an empty string instead of throwing.
        if (buf == null)
            return "";
        StringBuffer result = new StringBuffer(2 * buf.length);
        for (int i = 0; i < buf.length; i++) {
            appendHex(result, buf[i]);
        }
        return result.toString();
    }

    private static void appendHex(StringBuffer sb, byte b) {
        // The shift sign-extends, so the mask is what keeps the index in 0 to 15: byte -1 (0xFF)
        // >> 4 is -1, and & 0x0f gives 15, so the output is "FF".
        sb.append(HEX.charAt((b >> 4) & 0x0f)).append(HEX.charAt(b & 0x0f));
    }

    private static String getSalt(Context context, String key) {
        // The salt lives in a preferences file named after its key and opened with mode 0
        // (private), and saveSalt's commit writes it synchronously before the key is derived.
        SharedPreferences settings = context.getSharedPreferences(key, 0);
        return settings.getString(key, "");
    }

    private static void saveSalt(Context context, String key, String value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(key, 0).edit();
        editor.putString(key, value);
        editor.commit();
    }
}
