/*
 * Adapts a java.security.PublicKey to the SDK's PublicKey type, giving its encoded bytes directly
 * and wrapping a dispatcher-built body in public-key PEM armor.
 */
package com.jallelor.sdk.core.crypto

import com.jallelor.sdk.api.PublicKey
import com.jallelor.sdk.core.encoding.EncodingDispatcher
import com.jallelor.sdk.core.seed.DispatchSeed

class WrappedPublicKey(
    private val key: java.security.PublicKey
) : PublicKey {

    /**
     * Read again from the wrapped key on every access.
     */
    override val der: ByteArray
        get() = key.encoded

    override val pem: String
        get() {
            val encoded = der
            // DispatchSeed.next() runs four times per access, in this order: these three, then
            // once inside the argument list.
            val seed1 = DispatchSeed.next()
            val seed2 = DispatchSeed.next()
            val seed3 = DispatchSeed.next()
            // The PEM body is produced from the DER bytes by the shared dispatcher
            val body = EncodingDispatcher.dispatch(
                -716553625,
                DispatchSeed.next(),
                arrayOf<Any?>(encoded),
                seed1,
                716553632,
                seed2,
                seed3
            ) as String
            // The body is placed as returned, with no line wrapping added here.
            return "-----BEGIN PUBLIC KEY-----\n$body\n-----END PUBLIC KEY-----"
        }

    companion object
}
