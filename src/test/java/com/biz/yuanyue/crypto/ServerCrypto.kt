/*
 * Maps the backend's Crypto calls onto CryptoGenerateProvider; open and seal fall back to
 * INIT_AES_KEY whenever no session key is passed.
 */
package com.biz.yuanyue.crypto

import com.biz.server.Crypto

/**
 * The backend stand-in's half of the request encryption, on the app's own server-side crypto
 * (CryptoGenerateProvider), as AppClientCrypto's self-test pairs them.
 */
class ServerCrypto : Crypto {
    private val provider = CryptoGenerateProvider.getInstance()

    override fun initOpen(data: String, clientKey: String): String = provider.initDecrypt(data, clientKey)

    override fun initSeal(data: String, clientKey: String): String = provider.initEncrypt(data, clientKey)

    /**
     * Makes a fresh server key pair and returns two strings. The first is the server public key
     * AES-encrypted under INIT_AES_KEY, then '&', then an ECDSA signature of the client key. The
     * second is the secret computed from the client key and the server private key.
     */
    override fun agree(clientKey: String): Array<String> {
        val server = provider.genECCKey()
        val head = AESCrypto.encryptAES(server.pubKey, CryptoGenerateProvider.INIT_AES_KEY) + "&" +
            provider.ecdsaSign(server.priKey, clientKey)
        return arrayOf(head, provider.calcSecret(clientKey, server.priKey))
    }

    override fun open(data: String, key: String?): String = provider.aesDecrypt(data, key ?: CryptoGenerateProvider.INIT_AES_KEY)

    override fun seal(data: String, key: String?): String = provider.aesEncrypt(data, key ?: CryptoGenerateProvider.INIT_AES_KEY)
}
