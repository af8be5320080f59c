/*
 * Decides whether a keystore private key is hardware-backed by reading its KeyInfo from a
 * KeyFactory of the given provider; on API 31 and later the security level decides, earlier the
 * inside-secure-hardware flag.
 */
package com.jallelor.sdk.core.keystore

import android.os.Build
import android.security.keystore.KeyInfo
import android.security.keystore.KeyProperties
import java.security.KeyFactory
import java.security.PrivateKey

object KeyInfoChecks {

    @JvmStatic
    fun KeyInfo.isSecureKeyInfo(): Boolean {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            hasSecureSecurityLevel()
        } else {
            isInsideSecureHardware
        }
    }

    // Trusted environment or StrongBox backed keys count as secure.
    private fun KeyInfo.hasSecureSecurityLevel(): Boolean {
        return securityLevel == KeyProperties.SECURITY_LEVEL_STRONGBOX ||
                securityLevel == KeyProperties.SECURITY_LEVEL_TRUSTED_ENVIRONMENT
    }

    @JvmStatic
    fun PrivateKey.getKeyInfo(provider: String): KeyInfo {
        // getInstance throws if the provider has no factory for the key's algorithm.
        return KeyFactory.getInstance(this.algorithm, provider)
            .getKeySpec(this, KeyInfo::class.java)
    }
}
