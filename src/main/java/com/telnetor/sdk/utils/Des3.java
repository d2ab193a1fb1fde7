/*
 * Encrypts a string with Triple DES in CBC mode with PKCS5 padding and returns the ciphertext as
 * Base64 text, and reverses that. Both methods build a fresh key and cipher on every call from the
 * two static strings, so both sides must use the same key and iv. The text is encoded as UTF-8,
 * while the key and iv bytes come from the platform default charset.
 */
package com.telnetor.sdk.utils;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * 3des加密<br>
 * 密文以BASE64编码
 */
public class Des3 {
    /**
     * 偏移量
     */
    static String iv = "01234567";
    /**
     * 每次加解密时都要带着，否则解密会失败
     */
    static String key = "DES3_SECRET_KEY_PLACEHOLDER_000";

    /**
     * 加密后的字符串会有斜杠/
     * @param str
     * @return
     * @throws java.io.UnsupportedEncodingException
     * @throws java.security.InvalidAlgorithmParameterException
     * @throws java.security.InvalidKeyException
     * @throws java.security.NoSuchAlgorithmException
     * @throws java.security.spec.InvalidKeySpecException
     * @throws javax.crypto.BadPaddingException
     * @throws javax.crypto.IllegalBlockSizeException
     * @throws javax.crypto.NoSuchPaddingException
     */
    public static String encode(String str) throws UnsupportedEncodingException, InvalidAlgorithmParameterException,
            InvalidKeyException, NoSuchAlgorithmException,
            InvalidKeySpecException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException {
        // DESedeKeySpec uses the first 24 bytes of the key and throws InvalidKeyException when
        // fewer are given.
        DESedeKeySpec spec = new DESedeKeySpec((key).getBytes());

        SecretKeyFactory f = SecretKeyFactory.getInstance("desede");

        SecretKey secretKey = f.generateSecret(spec);
        Cipher cipher = Cipher.getInstance("desede/CBC/PKCS5Padding");

        // CBC with DESede needs an 8-byte IV, taken from the bytes of iv.
        cipher.init(Cipher.ENCRYPT_MODE, secretKey, new IvParameterSpec(iv
                .getBytes()));

        // PKCS5 padding rounds up to the next 8-byte block. For example, 5 UTF-8 bytes give 8
        // ciphertext bytes, which Base64.encode turns into 12 characters ending in '='. An exact
        // multiple of 8 gains a full extra block.
        byte[] result = cipher.doFinal(str.getBytes("utf-8"));

        return Base64.encode(result);
    }

    /**
     * @param str
     * @return
     * @throws java.io.UnsupportedEncodingException
     * @throws java.security.InvalidAlgorithmParameterException
     * @throws java.security.InvalidKeyException
     * @throws java.security.NoSuchAlgorithmException
     * @throws java.security.spec.InvalidKeySpecException
     * @throws javax.crypto.BadPaddingException
     * @throws javax.crypto.IllegalBlockSizeException
     * @throws javax.crypto.NoSuchPaddingException
     */
    public static String decode(String str) throws UnsupportedEncodingException,
            InvalidAlgorithmParameterException, InvalidKeyException,
            NoSuchAlgorithmException, InvalidKeySpecException,
            BadPaddingException, IllegalBlockSizeException,
            NoSuchPaddingException {
        DESedeKeySpec spec = new DESedeKeySpec(key.getBytes());

        SecretKeyFactory f = SecretKeyFactory.getInstance("desede");

        SecretKey secretKey = f.generateSecret(spec);
        Cipher cipher = Cipher.getInstance("desede/CBC/PKCS5Padding");

        cipher.init(Cipher.DECRYPT_MODE, secretKey, new IvParameterSpec(iv
                .getBytes()));

        // Base64.decode throws RuntimeException on characters outside its alphabet. A different
        // key or iv, or altered text, typically fails in doFinal with BadPaddingException.
        byte[] result = cipher.doFinal(Base64.decode(str));

        return new String(result, "utf-8");
    }
}
