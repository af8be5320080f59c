package com.fenlalin.online.nhsonline

import java.security.KeyPair
import java.security.Signature

/**
 * Signs with the signature the biometric prompt unlocked. Without one, it signs with the key
 * pair's private key, which works only for a key that needs no user authentication.
 */
class FidoSigner(private val signature: Signature?) {

    fun sign(data: ByteArray, keyPair: KeyPair?): ByteArray {
        val signer = signature ?: Signature.getInstance("SHA256withECDSA").apply { initSign(keyPair!!.private) }
        signer.update(data)
        return signer.sign()
    }
}
