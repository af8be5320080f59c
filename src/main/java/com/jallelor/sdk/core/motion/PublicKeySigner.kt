package com.jallelor.sdk.core.motion

import com.jallelor.sdk.api.JalleLor
import com.jallelor.sdk.api.PublicKey

/**
 * An [JalleLor.KeyPair] backed by a given public key and a signing function.
 */
class PublicKeySigner(private val publicKey: PublicKey, private val signer: (ByteArray) -> ByteArray) : JalleLor.KeyPair {
    override fun getPublicKey() = publicKey
    /**
     * Every call goes straight to the supplied signer; nothing is cached.
     */
    override fun sign(data: ByteArray): ByteArray = signer(data)
}
