/*
 * Client side of a key exchange. One process-wide EC key pair is made on the first getInstance,
 * and its hex public key is sent AES-encrypted under a fixed initial key. The server's reply is
 * then verified and turned into a session key by calcSecret, which getCryptDate and getDeCryptDate
 * use afterwards; the getInit* methods use the fixed key before any exchange. getInstance must run
 * before any method that reads keyPair. main plays both sides in one process against
 * CryptoGenerateProvider and prints timings.
 */
package com.biz.yuanyue.crypto;

import java.security.KeyPair;

import org.apache.commons.codec.binary.Hex;

public class AppClientCrypto {
    static AppClientCrypto instance;
    /**
     * Set together with instance and read by getPubKeySource and getPriKeySource; it stays null
     * until getInstance has run.
     */
    static KeyPair keyPair;
    /**
     * Must equal CryptoGenerateProvider.INIT_AES_KEY, or neither side can read the other's first
     * messages.
     */
    static final String INIT_AES_KEY = "YOUR_AES_KEY_16B";

    public static AppClientCrypto getInstance() {
        synchronized (AppClientCrypto.class) {
            // The key pair is generated only once, with instance, so later calls keep the same
            // public key. The server's signature covers that key, so a new pair would fail
            // verification in calcSecret.
            if (instance == null) {
                synchronized (AppClientCrypto.class) {
                    instance = new AppClientCrypto();
                    keyPair = EcdsaCrypto.getKeyPair();
                }
            }
        }
        return instance;
    }

    public String calcSecret(String encryptPubKey, String sign) {
        // Decryption yields the server's public key as hex X.509 bytes.
        String pubKey = AESCrypto.dencryptAES(encryptPubKey, INIT_AES_KEY);
        // The server signed this client's own public-key hex, so the check uses getPubKeySource as
        // the signed text.
        boolean verifyResult = EcdsaCrypto.verifyECDSA(pubKey, sign, getPubKeySource());
        if (verifyResult) {
            // ECDH with this private key and the server's public key gives the same secret the
            // server gets from its private key and this public key. The result is then hashed to
            // 32 hex characters.
            String clientSshKey = EcdsaCrypto.genSharedKey(pubKey, getPriKeySource());
            return clientSshKey;
        } else {
            // verifyECDSA also returns false on any parse error, so a malformed key or signature
            // ends here too.
            throw new RuntimeException("验签失败");
        }
    }

    public String getPubKey() {
        return AESCrypto.encryptAES(getPubKeySource(), INIT_AES_KEY);
    }

    public String getInitCryptoDate(String data) {
        return AESCrypto.encryptAES(data, INIT_AES_KEY);
    }

    public String getInitDeCryptoDate(String data) {
        return AESCrypto.dencryptAES(data, INIT_AES_KEY);
    }

    public String getCryptDate(String data, String clientSshKey) {
        return AESCrypto.encryptAES(data, clientSshKey);
    }

    public String getDeCryptDate(String data, String clientSshKey) {
        return AESCrypto.dencryptAES(data, clientSshKey);
    }

    private String getPubKeySource() {
        // getEncoded gives X.509 bytes for the public key and PKCS#8 bytes for the private key,
        // the forms EcdsaCrypto parses back.
        return Hex.encodeHexString(keyPair.getPublic().getEncoded());
    }

    private String getPriKeySource() {
        return Hex.encodeHexString(keyPair.getPrivate().getEncoded());
    }

    public static void main(String[] args) {
        long time = System.currentTimeMillis();
        System.out.println("time =" + time);
        AppClientCrypto crypto = AppClientCrypto.getInstance();
        String pubKey = crypto.getPubKey();
        System.out.println("time getPubKey=" + (System.currentTimeMillis() - time));
        long starTime2 = System.currentTimeMillis();
        String data = crypto.getInitCryptoDate("你好吗?");
        System.out.println("time initCryptoDate=" + (System.currentTimeMillis() - starTime2));
        long starTime3 = System.currentTimeMillis();
        // Base64 output never contains '&', so splitting on it recovers the two fields exactly.
        String requestData = data + "&" + pubKey;
        System.out.println("客户端发送数据 " + requestData);
        CryptoGenerateProvider provider = CryptoGenerateProvider.getInstance();
        String[] requestKeys = requestData.split("&");
        String data2 = provider.initDecrypt(requestKeys[0], requestKeys[1]);
        System.out.println("服务端收到数据 " + data2);
        System.out.println("time initDecrypt=" + (System.currentTimeMillis() - starTime3));
        long starTime4 = System.currentTimeMillis();
        EccServerKey eccServerKey = provider.genECCKey();
        // The server combines a fresh private key of its own with the client's still-encrypted
        // public key.
        String serverSshKey = provider.calcSecret(requestKeys[1], eccServerKey.getPriKey());
        System.out.println("服务端生成协商的密钥 = " + serverSshKey);
        System.out.println("time serverInstance=" + (System.currentTimeMillis() - starTime4));
        long starTime5 = System.currentTimeMillis();
        String sign = provider.ecdsaSign(eccServerKey.getPriKey(), requestKeys[1]);
        System.out.println("生成鉴权的字符串 = " + sign);
        System.out.println("time ecdsaSign=" + (System.currentTimeMillis() - starTime5));
        long starTime6 = System.currentTimeMillis();
        String initCryptoData = provider.initEncrypt("我很好", requestKeys[1]);
        System.out.println("time initEncrypt=" + (System.currentTimeMillis() - starTime6));
        long starTime7 = System.currentTimeMillis();
        // The response has three fields: [0] is the server public key under the fixed key, [1] is
        // the hex signature over the client public key, and [2] is the payload under the fixed
        // key.
        String responseData = AESCrypto.encryptAES(eccServerKey.getPubKey(), INIT_AES_KEY) + "&" + sign + "&" + initCryptoData;
        System.out.println("time responseData=" + (System.currentTimeMillis() - starTime7));
        long starTime8 = System.currentTimeMillis();
        System.out.println("服务端回复的数据" + responseData);
        String[] responseKeys = responseData.split("&");
        String enSshKey = crypto.getInitDeCryptoDate(responseKeys[2]);
        System.out.println("time getInitDeCryptoDate=" + (System.currentTimeMillis() - starTime8));
        long starTime9 = System.currentTimeMillis();
        System.out.println("服务端回复数据 " + enSshKey);
        String pubKeyServer = AESCrypto.dencryptAES(responseKeys[0], INIT_AES_KEY);
        boolean verifyResult = EcdsaCrypto.verifyECDSA(pubKeyServer, responseKeys[1], crypto.getPubKeySource());
        System.out.println("验签结果 = " + verifyResult);
        System.out.println("time verifyECDSA=" + (System.currentTimeMillis() - starTime9));
        long starTime10 = System.currentTimeMillis();
        // This should print the same value as serverSshKey, which is what lets the two AES calls
        // below interoperate.
        String clientSshKey = crypto.calcSecret(responseKeys[0], responseKeys[1]);
        System.out.println("time clientSshKey=" + (System.currentTimeMillis() - starTime10));
        long starTime11 = System.currentTimeMillis();
        System.out.println("客户端生成协商的密钥 " + clientSshKey);
        String content = "我们开始沟通吧";
        System.out.println("客户端开始登录后的通话,客户端发送内容 " + content);
        String cryptContent = crypto.getCryptDate(content, clientSshKey);
        System.out.println("time getCryptDate=" + (System.currentTimeMillis() - starTime11));
        long starTime12 = System.currentTimeMillis();
        System.out.println("客户端发送加密的内容 " + cryptContent);
        String contentServer = provider.aesDecrypt(cryptContent, serverSshKey);
        System.out.println("服务端解密后的数据为 " + contentServer);
        System.out.println("time aesDecrypt=" + (System.currentTimeMillis() - starTime12));
        long starTime13 = System.currentTimeMillis();
        String contentServer2 = provider.aesEncrypt("好的,我们开始通话", serverSshKey);
        System.out.println("time aesEncrypt=" + (System.currentTimeMillis() - starTime13));
        long starTime14 = System.currentTimeMillis();
        System.out.println("服务端发送解密内容 " + contentServer2);
        String deCryptContent = crypto.getDeCryptDate(contentServer2, clientSshKey);
        System.out.println("客户端收到解密内容为 " + deCryptContent);
        System.out.println("time getDeCryptDate=" + (System.currentTimeMillis() - starTime14));
        long starTime15 = System.currentTimeMillis();
        System.out.println("time =" + (System.currentTimeMillis() - starTime15));
    }
}
