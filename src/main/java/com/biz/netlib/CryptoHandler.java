/*
 * Pluggable string encryption contract with an AES key accessor; the optional key-exchange
 * defaults return an empty string or false.
 */
package com.biz.netlib;

public interface CryptoHandler {

    String enCrypto(String data);

    String deCrypto(String data);

    default String getInitCryptoData(String appKey){return "";}

    default String getInitDecryptData(String shareKey){return "";}

    String getAesKey();

    default boolean saveShareSecretKey(String sec, String key){return false;}
}
