/*
 * Symmetric helpers that turn a password string directly into an AES key and convert between UTF-8
 * text and Base64 ciphertext. Both public methods build the key through genRawKeyAES and use the
 * same AES/ECB/PKCS5Padding transformation. Any checked failure, whether from key length, bad
 * Base64 or bad padding, is printed and rethrown as one RuntimeException.
 */
package com.biz.yuanyue.crypto;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.codec.binary.Base64;

public final class AESCrypto {
    /**
     * AES加密
     * @param data 加密内容
     * @param passWord 密钥
     * @return 加密结果
     */
    public static String encryptAES(String data, String passWord) {
        try {
            SecretKey key = genRawKeyAES(passWord);
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key);
            return Base64.encodeBase64String(cipher.doFinal(data.getBytes("utf8")));
        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException("AES加密异常");
        }
    }

    /**
     * AES解密
     * @param data 解密内容
     * @param passWord 密钥
     * @return 解密结果
     */
    public static String dencryptAES(String data, String passWord) {
        try {
            SecretKey key = genRawKeyAES(passWord);
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, key);
            byte[] result = Base64.decodeBase64(data);
            return new String(cipher.doFinal(result), "utf-8");
        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException("AES解密异常");
        }
    }

    /**
     * The password's UTF-8 bytes become the key unchanged, so their count must be 16, 24 or 32 for
     * AES. For example, the 32-character hex string from EcdsaCrypto.MD5 gives a 32-byte key;
     * other lengths fail later in Cipher.init.
     */
    static SecretKey genRawKeyAES(String password) throws Exception {
        byte[] keyByteArr = password.getBytes("utf-8");
        SecretKey key = new SecretKeySpec(keyByteArr, "AES");
        return key;
    }
}
