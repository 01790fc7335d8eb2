/*
 * EC key pair generation, ECDH key agreement and SHA1withECDSA signatures, with keys passed as hex
 * strings of their standard encodings. Public keys are parsed as X.509 and private keys as PKCS#8
 * through hexStringToBytes, matching Key.getEncoded for pairs from getKeyPair. The public
 * genSharedKey hashes the hex ECDH secret with MD5, yielding 32 lowercase hex characters that
 * AESCrypto uses as a 32-byte key. On failure verifyECDSA returns false, signECDSA an empty string
 * and MD5 null; the others throw RuntimeException.
 */
package com.biz.yuanyue.crypto;

import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.KeyAgreement;

import org.apache.commons.codec.binary.Hex;

public final class EcdsaCrypto {

    public static KeyPair getKeyPair() {
        try {
            // get the public/private key pair
            KeyPairGenerator keyPairGen = KeyPairGenerator.getInstance("EC");
            SecureRandom random = SecureRandom.getInstance("SHA1PRNG");
            // With a 256-bit curve the ECDH secret is 32 bytes, which is 64 hex characters before
            // hashing.
            keyPairGen.initialize(256, random);
            KeyPair keyPair = keyPairGen.generateKeyPair();
            return keyPair;
        } catch (Exception e) {
            throw new RuntimeException("生成加解密的key异常", e);
        }
    }

    public static String genSharedKey(String pubKey, String priKey) {
        try {
            PublicKey puk = getPublicKey(pubKey);
            PrivateKey prk = getPrivateKey(priKey);
            // The 64-character hex secret is hashed to 16 MD5 bytes and printed as 32 hex
            // characters.
            return MD5(genSharedKey(puk, prk));
        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException("生成sshKey异常");
        }
    }

    public static boolean verifyECDSA(String pubKey, String sign, String str) {
        try {
            PublicKey puk = getPublicKey(pubKey);
            Signature signet = Signature.getInstance("SHA1withECDSA");
            signet.initVerify(puk);
            // The text is hex, which is ASCII, so getBytes gives the same bytes on signer and
            // verifier.
            signet.update(str.getBytes());
            // The signature travels as hex and is decoded back to the raw bytes Signature expects.
            return signet.verify(new Hex().decode(sign.getBytes()));
        } catch (Exception e) {
            return false;
        }
    }

    private EcdsaCrypto() {
    }

    private static PrivateKey getPrivateKey(String ecdsaPrivateKey) throws Exception {
        byte[] pkcs8 = hexStringToBytes(ecdsaPrivateKey);
        PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(pkcs8);
        KeyFactory keyFactory = KeyFactory.getInstance("EC");
        PrivateKey priKey = keyFactory.generatePrivate(keySpec);
        return priKey;
    }

    private static PublicKey getPublicKey(String ecdsaPublicKey) throws Exception {
        byte[] pkcs8 = hexStringToBytes(ecdsaPublicKey);
        X509EncodedKeySpec keySpec = new X509EncodedKeySpec(pkcs8);
        KeyFactory keyFactory = KeyFactory.getInstance("EC");
        PublicKey pubKey = keyFactory.generatePublic(keySpec);
        return pubKey;
    }

    private static String genSharedKey(PublicKey pubKey, PrivateKey priKey) {
        String ssh = "";
        try {
            KeyAgreement keyAgree = KeyAgreement.getInstance("ECDH");
            // Two-party agreement needs a single doPhase with the peer key, marked as the last
            // phase.
            keyAgree.init(priKey);
            keyAgree.doPhase(pubKey, true);
            ssh = Hex.encodeHexString(keyAgree.generateSecret());
        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
        return ssh;
    }

    public static String signECDSA(String priKey, String content) {
        try {
            PrivateKey privateKey = getPrivateKey(priKey);
            Signature signature = Signature.getInstance("SHA1withECDSA");
            signature.initSign(privateKey);
            signature.update(content.getBytes());
            return Hex.encodeHexString(signature.sign());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String MD5(String strSrc) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] bt = md.digest(strSrc.getBytes());
            StringBuffer strBuf = new StringBuffer();
            for (int i = 0; i < bt.length; i++) {
                // ORing with 0x100 forces three hex digits, so 0x0A becomes "10a". Appending
                // characters 1 to 3 keeps "0a", giving exactly two digits per byte.
                strBuf.append(Integer.toHexString((bt[i] & 0xFF) | 0x100), 1, 3);
            }
            return strBuf.toString();
        } catch (NoSuchAlgorithmException | NullPointerException e) {
            return null;
        }
    }

    /**
     * 十六进制字符串转成byte数组
     */
    public static byte[] hexStringToBytes(String hexString) {
        int len = hexString.length();
        // Each byte needs two characters, so odd lengths are rejected; an empty string gives an
        // empty array.
        if (len % 2 != 0) {
            throw new IllegalArgumentException("hexBinary needs to be even-length: " + hexString);
        }
        byte[] data = new byte[len / 2];
        for (int i = 0; i < len; i += 2) {
            int high = hexToBin(hexString.charAt(i));
            int low = hexToBin(hexString.charAt(i + 1));
            if (high == -1 || low == -1) {
                throw new IllegalArgumentException("contains illegal character for hexBinary: " + hexString);
            }
            // For example, "3f" gives 3*16+15 = 63.
            data[i / 2] = (byte) (high * 16 + low);
        }
        return data;
    }

    private static int hexToBin(char ch) {
        if ('0' <= ch && ch <= '9') {
            return ch - '0';
        }
        if ('A' <= ch && ch <= 'F') {
            return ch - 'A' + 10;
        }
        if ('a' <= ch && ch <= 'f') {
            return ch - 'a' + 10;
        }
        // -1 marks any non-hex character; hexStringToBytes turns it into an
        // IllegalArgumentException.
        return -1;
    }
}
