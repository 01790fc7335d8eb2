/*
 * Server side of the same exchange. Each getInstance returns a new stateless object, and every key
 * comes in as an argument. initDecrypt and initEncrypt handle the first request and reply under
 * the fixed key shared with AppClientCrypto. genECCKey makes a hex EC key pair; calcSecret and
 * ecdsaSign pair its private key with the client's encrypted public key; aesEncrypt and aesDecrypt
 * then use the derived key. The aes* and init* methods log failures and return an empty string,
 * while calcSecret and ecdsaSign let AESCrypto's exceptions through.
 */
package com.biz.yuanyue.crypto;

import com.biz.utils.module_log.LogUtils;

import java.security.KeyPair;

import org.apache.commons.codec.binary.Hex;

public class CryptoGenerateProvider {
    static final String INIT_AES_KEY = "YOUR_AES_KEY_16B";

    public static CryptoGenerateProvider getInstance() {
        return new CryptoGenerateProvider();
    }

    public String aesDecrypt(String aesText, String sshKey) {
        try {
            return AESCrypto.dencryptAES(aesText, sshKey);
        } catch (Exception e) {
            LogUtils.e("aes解密异常", e);
            return "";
        }
    }

    public String aesEncrypt(String content, String sshKey) {
        try {
            return AESCrypto.encryptAES(content, sshKey);
        } catch (Exception e) {
            LogUtils.e("aes加密异常", e);
            return "";
        }
    }

    public String initEncrypt(String content, String clientPubKeyCrypt) {
        try {
            // checks that the client public key can be decrypted
            AESCrypto.dencryptAES(clientPubKeyCrypt, INIT_AES_KEY);
            return AESCrypto.encryptAES(content, INIT_AES_KEY);
        } catch (Exception e) {
            LogUtils.e("RSA加密失败", clientPubKeyCrypt, e);
            return "";
        }
    }

    public String initDecrypt(String content, String clientPubKey) {
        try {
            // checks that the client public key can be decrypted
            AESCrypto.dencryptAES(clientPubKey, INIT_AES_KEY);
            return AESCrypto.dencryptAES(content, INIT_AES_KEY);
        } catch (Exception e) {
            LogUtils.e("RSA解密失败", e);
            return "";
        }
    }

    public EccServerKey genECCKey() {
        try {
            KeyPair keyPair = EcdsaCrypto.getKeyPair();
            // Stored as hex of X.509 and PKCS#8 encodings, the forms EcdsaCrypto.getPublicKey and
            // getPrivateKey expect.
            String pubKey = Hex.encodeHexString(keyPair.getPublic().getEncoded());
            String priKey = Hex.encodeHexString(keyPair.getPrivate().getEncoded());
            EccServerKey entity = new EccServerKey();
            entity.setPubKey(pubKey);
            entity.setPriKey(priKey);
            return entity;
        } catch (Exception e) {
            throw new RuntimeException("生成加解密串异常", e);
        }
    }

    public String calcSecret(String pubKeyCrypt, String sshKey) {
        String clientPubKey = AESCrypto.dencryptAES(pubKeyCrypt, INIT_AES_KEY);
        // sshKey is the server private key from genECCKey. The result equals what
        // AppClientCrypto.calcSecret derives on the client.
        return EcdsaCrypto.genSharedKey(clientPubKey, sshKey);
    }

    public String ecdsaSign(String sshKey, String pubKeyCrypt) {
        String clientPubKey = AESCrypto.dencryptAES(pubKeyCrypt, INIT_AES_KEY);
        // The signed text is the client's public-key hex, which the client checks against its own
        // getPubKeySource. signECDSA returns an empty string if signing fails.
        return EcdsaCrypto.signECDSA(sshKey, clientPubKey);
    }
}
