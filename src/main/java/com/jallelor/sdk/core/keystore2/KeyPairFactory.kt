/*
 * Generates a signing key pair from a named algorithm and provider, initializing the generator
 * with a keystore spec for SHA-256 signatures on a named elliptic curve. generateKeyPair gets that
 * spec from createParameterSpec, which passes the builder through applyStrongBox before building
 * it.
 */
package com.jallelor.sdk.core.keystore2

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyProperties
import com.jallelor.sdk.core.state.KeyPairProvider
import java.security.InvalidAlgorithmParameterException
import java.security.KeyPair
import java.security.KeyPairGenerator
import java.security.NoSuchAlgorithmException
import java.security.NoSuchProviderException
import java.security.spec.AlgorithmParameterSpec
import java.security.spec.ECGenParameterSpec

class KeyPairFactory : KeyPairProvider {

    /**
     * Calls the setter only on API 28 or later when the device reports the StrongBox keystore
     * feature, so elsewhere the builder keeps its default.
     */
    private fun applyStrongBox(builder: KeyGenParameterSpec.Builder, context: Context, useStrongBox: Boolean) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P &&
            context.packageManager.hasSystemFeature(PackageManager.FEATURE_STRONGBOX_KEYSTORE)
        ) {
            builder.setIsStrongBoxBacked(useStrongBox)
        }
    }

    @Throws(InvalidAlgorithmParameterException::class, NoSuchAlgorithmException::class, NoSuchProviderException::class)
    override fun generateKeyPair(
        context: Context,
        signBy: String,
        encryptBy: String,
        keySize: String,
        provider: String,
        useStrongBox: Boolean
    ): KeyPair {
        val keyGen = KeyPairGenerator.getInstance(signBy, provider)
        // StrongBox backing is always requested as false here, whatever useStrongBox says
        keyGen.initialize(createParameterSpec(context, encryptBy, keySize, false))
        return keyGen.generateKeyPair()
    }

    /**
     * Arguments arrive by position: generateKeyPair's encryptBy becomes the key alias here, and
     * its keySize becomes the curve name handed to ECGenParameterSpec.
     */
    private fun createParameterSpec(context: Context, signBy: String, encryptBy: String, useStrongBox: Boolean): AlgorithmParameterSpec {
        val builder = KeyGenParameterSpec.Builder(signBy, KeyProperties.PURPOSE_SIGN)
            .setAlgorithmParameterSpec(ECGenParameterSpec(encryptBy))
            .setDigests(KeyProperties.DIGEST_SHA256)
        applyStrongBox(builder, context, useStrongBox)
        return builder.build()
    }
}
