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
 * text in 117-byte blocks to Base64, privateDecrypt opens it again (the server's half, which the
 * debug HTTP log also uses). A malformed text decrypts to "".
 */
public class RUtil {

    private static final String PUBLIC_KEY =
            "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDRx+tgs6HUwKoxfuCclIdg7jVtMj3h/1sgNlRZBgOh6ObzkzX8TxhYLBpUG0ER"
            + "iZwaT+de9wy3I3hfAOVW/yqfX8pLycVfvXi9L9m+Sb/pzl65jzUqm6EATYrFMpfMJN4vjQV6E48g747HRRbS3Hw//YL3f2R5CH21"
            + "EusdAITM3wIDAQAB";
    private static final String PRIVATE_KEY =
            "MIICdQIBADANBgkqhkiG9w0BAQEFAASCAl8wggJbAgEAAoGBANHH62CzodTAqjF+4JyUh2DuNW0yPeH/WyA2VFkGA6Ho5vOTNfxP"
            + "GFgsGlQbQRGJnBpP5173DLcjeF8A5Vb/Kp9fykvJxV+9eL0v2b5Jv+nOXrmPNSqboQBNisUyl8wk3i+NBXoTjyDvjsdFFtLcfD/9"
            + "gvd/ZHkIfbUS6x0AhMzfAgMBAAECgYA7H/SIGbjHxNFzB8Z4eyg4uoqWTy2/z3+4cXeOa7KEZKcLCXeSuBwtZai6AcByF+3GQLT+"
            + "P/T2fOnFJPR+c4ZoR7Ht/jIBT231BBuO6RSDikRkdGA6B4wCD3W3EPgLTtUyfhDsWxh9UQ7nYB1vhDW0dVNxx9aBhw+adrqR5qyV"
            + "uQJBANSOA6e+cNUfxYHNqUesm1vTsRhVj4gSpilAJPPcyEt4o9ZyRRWUNz7MQVet6vYohTO4CSHexwOw9Tq7hVE1p+UCQQD8qMPQ"
            + "Xdbsro7YYVT9Jj5txr5xkdWKBu+OI94JDQg3d+e5Ih74EHHlCPqqjcqQXfLgonWvqfX23n8IVWSGmM1zAkBfdMe/dY9Gp1YTzUDQ"
            + "p3u96XwG6aXj/jwRGnV97xEkk7FAhWDxJ/cHhMNzlO+ITPpFF8lCJMJLrhTzo3Nj3SzhAkBax1xLslu1gGZsklQR/LqzgJQOhCJg"
            + "TGun+3UcdWU9YMSOPRc5c9coPpipzPY59rd8RILaUcvBHmIwIVZUEfTHAkBh1/3UJ5e+Va+D+Tyl3OqeHQnFjxqEzCeSIUW+saU/"
            + "KZIU0qAz+qbCzK3CXRUAMpIy1Cgl7SfQh0r1obJzwKT7";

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
            Key key = factory.generatePrivate(new PKCS8EncodedKeySpec(Base64.decode(PRIVATE_KEY, Base64.NO_WRAP)));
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
