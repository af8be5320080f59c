package com.jallelor.sdk.core.keys

import java.security.PrivateKey
import java.security.Signature

/**
 * The signature keystore/KeyStoreSigner gives for the session (its `transform`, the source's
 * `sign`): SHA-256 with ECDSA, the one digest the device key is made for (keystore2/KeyPairFactory).
 */
class EcdsaSigner : KeyDecryptor {
    override fun decrypt(privateKey: PrivateKey, cipherText: ByteArray): ByteArray =
        Signature.getInstance("SHA256withECDSA").run {
            initSign(privateKey)
            update(cipherText)
            sign()
        }
}
