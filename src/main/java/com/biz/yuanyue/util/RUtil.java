package com.biz.yuanyue.util;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.Key;
import java.security.KeyFactory;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * RSA (1024 bit, PKCS#1 padding) for the account calls' "param" field: publicEncrypt seals the
 * text in 117-byte blocks to Base64, privateDecrypt opens it again with the private key that the
 * setting PRIVATE_KEY_SETTING holds (the server's half, which the debug HTTP log also uses). A
 * malformed text, or no key set, decrypts to "".
 */
public class RUtil {

    private static final String PUBLIC_KEY =
            "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDRx+tgs6HUwKoxfuCclIdg7jVtMj3h/1sgNlRZBgOh6ObzkzX8TxhYLBpUG0ER"
            + "iZwaT+de9wy3I3hfAOVW/yqfX8pLycVfvXi9L9m+Sb/pzl65jzUqm6EATYrFMpfMJN4vjQV6E48g747HRRbS3Hw//YL3f2R5CH21"
            + "EusdAITM3wIDAQAB";
    /** The setting that holds the private half (Base64 PKCS#8): the server has it, the app doesn't. */
    public static final String PRIVATE_KEY_SETTING = "yuanyue.paramPrivateKey";

    public static String publicEncrypt(String text) {
        try {
            KeyFactory factory = KeyFactory.getInstance("RSA");
            Key key = factory.generatePublic(new X509EncodedKeySpec(Base64.decode(PUBLIC_KEY, Base64.NO_WRAP)));
            return Base64.encodeToString(run(Cipher.ENCRYPT_MODE, key, text.getBytes(StandardCharsets.UTF_8), 117), Base64.NO_WRAP);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static String privateDecrypt(String text) {
        try {
            KeyFactory factory = KeyFactory.getInstance("RSA");
            Key key = factory.generatePrivate(new PKCS8EncodedKeySpec(Base64.decode(System.getProperty(PRIVATE_KEY_SETTING), Base64.NO_WRAP)));
            return new String(run(Cipher.DECRYPT_MODE, key, Base64.decode(text, Base64.NO_WRAP), 128), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return "";
        }
    }

    private static byte[] run(int mode, Key key, byte[] data, int block) throws Exception {
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(mode, key);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int at = 0; at < data.length; at += block) {
            out.write(cipher.doFinal(data, at, Math.min(block, data.length - at)));
        }
        return out.toByteArray();
    }
}
