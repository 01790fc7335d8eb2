package com.biz.yuanyue.crypto;

import com.biz.netlib.CryptoHandler;

import org.apache.commons.codec.binary.Base64;

/**
 * The app's request encryption for EcdhEncryptInterceptor, on AppClientCrypto. The handshake
 * (initEncrypt) goes under the initial key with this client's public key beside it; its answer
 * "serverKey&signature&sealed" agrees the key that then seals every call. Until a key is agreed,
 * calls are sealed with the initial key. Opening returns "" when the data does not open (a plain
 * answer is not sealed).
 */
public class AppCryptoHandler implements CryptoHandler {

    private final AppClientCrypto crypto = AppClientCrypto.getInstance();
    private volatile String sshKey;

    @Override
    public String enCrypto(String data) {
        String key = sshKey;
        return key == null ? crypto.getInitCryptoDate(data) : crypto.getCryptDate(data, key);
    }

    @Override
    public String deCrypto(String data) {
        String key = sshKey;
        if (!Base64.isBase64(data)) {
            return "";
        }
        try {
            return key == null ? crypto.getInitDeCryptoDate(data) : crypto.getDeCryptDate(data, key);
        } catch (RuntimeException e) {
            return "";
        }
    }

    @Override
    public String getInitCryptoData(String appKey) {
        return crypto.getInitCryptoDate(appKey);
    }

    /**
     * Opens the last '&'-separated part under the initial key and keeps the parts before it.
     */
    @Override
    public String getInitDecryptData(String shareKey) {
        int at = shareKey.lastIndexOf('&');
        try {
            return shareKey.substring(0, at + 1) + crypto.getInitDeCryptoDate(shareKey.substring(at + 1));
        } catch (RuntimeException e) {
            return "";
        }
    }

    @Override
    public String getAesKey() {
        return crypto.getPubKey();
    }

    @Override
    public boolean saveShareSecretKey(String sec, String key) {
        try {
            sshKey = crypto.calcSecret(sec, key);
            return true;
        } catch (RuntimeException e) {
            return false;
        }
    }
}
