package com.jallelor.sdk.core.state

import android.content.Context
import java.security.KeyPair

/** Creates a key pair in a key store (keystore2/KeyPairFactory); keystore/KeyStoreSigner asks it for the SDK's key. */
interface KeyPairProvider {
    fun generateKeyPair(
        context: Context,
        algorithm: String,
        alias: String,
        curve: String,
        provider: String,
        useStrongBox: Boolean,
    ): KeyPair

    object Generator {
        /** The pair without StrongBox backing. */
        @JvmStatic
        fun createPairInContext(
            keyPairProvider: KeyPairProvider,
            context: Context,
            algorithm: String,
            alias: String,
            curve: String,
            provider: String,
        ): KeyPair = keyPairProvider.generateKeyPair(context, algorithm, alias, curve, provider, false)
    }
}
