package com.jallelor.sdk.core.encoding

import java.util.Base64

/**
 * The table crypto/WrappedPublicKey reaches its PEM body through; it holds one routine: the bytes
 * in `args[0]` as Base64 in lines of 64 characters. The keys and seeds choose nothing.
 */
object EncodingDispatcher {
    @JvmStatic
    @Suppress("UNUSED_PARAMETER")
    fun dispatch(key: Int, seed: Int, args: Array<Any?>, salt: Int, key2: Int, seed2: Int, seed3: Int): Any =
        Base64.getMimeEncoder(64, "\n".toByteArray()).encodeToString(args[0] as ByteArray)
}
