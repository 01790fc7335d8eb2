package com.biz.yuanyue.crypto;

/**
 * A server-side EC key pair, each key hex-encoded (CryptoGenerateProvider.genECCKey).
 */
public class EccServerKey {
    private String pubKey;
    private String priKey;

    public String getPubKey() {
        return pubKey;
    }

    public void setPubKey(String pubKey) {
        this.pubKey = pubKey;
    }

    public String getPriKey() {
        return priKey;
    }

    public void setPriKey(String priKey) {
        this.priKey = priKey;
    }
}
