/*
 * Encrypts strings to bytes and decrypts them back with AES in CBC mode, deriving both the key and
 * the IV from one key string through SHA-384. The derivation has no random part, so the same key
 * string always gives the same key and IV. That is why aesDecrypt needs only the string that was
 * given to aesEncrypt. Both methods return null instead of throwing, whether the input is bad or a
 * crypto step fails.
 */
package com.biz.utils;

import android.text.TextUtils;

import com.biz.utils.module_log.LogUtils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * desc:加密解密字符串的方式
 */
public class AESUtils {

    public static final String TAG = "AESUtils";

    //AES加密密钥CBC模式填充PKCS7
    private static final String CIPHER_ALGORITHM = "AES/CBC/PKCS7Padding";

    /**
     * desc:对密钥字符串进行sha384运算，前32字节作为AES密钥，后16字节作为IV
     *
     * @param key 密钥字符串
     * @return SHA-384生成的摘要
     * @throws NoSuchAlgorithmException     SHA-384算法不存在抛出异常
     * @throws UnsupportedEncodingException 不支持编码抛出异常
     */
    private static byte[] toKey(String key) throws NoSuchAlgorithmException, UnsupportedEncodingException {
        // Uses the platform default charset, so both sides must encode the key string the same
        // way.
        byte[] bytes = key.getBytes();
        MessageDigest md = MessageDigest.getInstance("SHA-384");
        // SHA-384 always yields 48 bytes: exactly 32 for an AES-256 key plus 16 for the IV.
        byte[] digest = md.digest(bytes);
        return digest;
    }

    /**
     * desc:使用AES加密密钥，通过CBC模式填充PKCS7，对字符串进行加密
     *
     * @param content  要进行加密的字符串
     * @param keyValue 用来加密的密钥
     * @return 加密后的字节数组
     */
    public static byte[] aesEncrypt(String content, String keyValue) {
        long startTime = System.currentTimeMillis();
        // An empty or null content or key returns null before any crypto work is done.
        if (TextUtils.isEmpty(content) || TextUtils.isEmpty(keyValue)) {
            return null;
        }
        try {
            byte[] digest = toKey(keyValue);
            byte[] bytesKey = Arrays.copyOfRange(digest, 0, 32);
            byte[] bytesIv = Arrays.copyOfRange(digest, 32, 48);

            SecretKeySpec key = new SecretKeySpec(bytesKey, "AES");
            IvParameterSpec iv = new IvParameterSpec(bytesIv);
            Cipher cipher = Cipher.getInstance(CIPHER_ALGORITHM);
            cipher.init(Cipher.ENCRYPT_MODE, key, iv);
            // PKCS7 padding rounds the output up to the next multiple of 16 bytes. For example, 5
            // input bytes give 16, and 16 input bytes give 32, because a full block still gets a
            // whole padding block.
            byte[] bytes = cipher.doFinal(content.getBytes());

            long endTime = System.currentTimeMillis();
            LogUtils.d(TAG, "aes------字符串加密耗时 " + (endTime - startTime));
            return bytes;
        } catch (Exception e) {
            LogUtils.e(e);
            return null;
        }
    }

    /**
     * desc:使用AES解密密钥，通过CBC模式填充PKCS7，对字节数组进行解密
     *
     * @param content  要进行解密的字节数组
     * @param keyValue 用来解密的密钥
     * @return 解密后的字符串
     */
    public static String aesDecrypt(byte[] content, String keyValue) {
        long startTime = System.currentTimeMillis();
        // Only the key is checked here. A wrong key or damaged bytes usually fail in doFinal,
        // which lands in the catch and returns null.
        if (TextUtils.isEmpty(keyValue)) {
            return null;
        }
        try {
            byte[] digest = toKey(keyValue);
            byte[] bytesKey = Arrays.copyOfRange(digest, 0, 32);
            byte[] bytesIv = Arrays.copyOfRange(digest, 32, 48);

            SecretKeySpec key = new SecretKeySpec(bytesKey, "AES");
            IvParameterSpec iv = new IvParameterSpec(bytesIv);
            Cipher cipher = Cipher.getInstance(CIPHER_ALGORITHM);
            cipher.init(Cipher.DECRYPT_MODE, key, iv);
            byte[] bytes = cipher.doFinal(content);
            // Decodes with the default charset, mirroring content.getBytes() in aesEncrypt.
            String result = new String(bytes);

            long endTime = System.currentTimeMillis();
            LogUtils.d(TAG, "aes------字符串解密 耗时 " + (endTime - startTime));

            return result;
        } catch (Throwable e) {
            LogUtils.e(e);
            return null;
        }
    }
}
