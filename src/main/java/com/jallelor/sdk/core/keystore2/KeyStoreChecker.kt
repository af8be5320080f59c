/*
 * Reports whether a private key lives in secure hardware and, on StrongBox devices, lets a
 * callback decide whether an enabled setting is cleared. wrapPrivateKey looks up the key's KeyInfo
 * under the configured provider name. A secure result maps to HARDWARE, and anything else,
 * including a failed lookup, maps to SOFTWARE.
 */
package com.jallelor.sdk.core.keystore2

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.security.keystore.KeyInfo
import com.jallelor.sdk.core.crypto.CryptoProvider
import com.jallelor.sdk.core.keystore.KeyInfoChecks.getKeyInfo
import com.jallelor.sdk.core.keystore.KeyInfoChecks.isSecureKeyInfo
import com.jallelor.sdk.core.result.Logger
import com.jallelor.sdk.core.security.SecureKeyStore
import com.jallelor.sdk.core.state.SettingsStore
import com.jallelor.sdk.core.util.logTag
import java.security.PrivateKey

class KeyStoreChecker(
    private val controller: SettingsStore,
    private val providerName: String = "AndroidKeyStore",
) : SecureKeyStore {

    override fun wrapPrivateKey(key: PrivateKey): CryptoProvider =
        if (isInSecureHardware(key)) CryptoProvider.HARDWARE else CryptoProvider.SOFTWARE

    private fun hasStrongBox(context: Context): Boolean {
        // The StrongBox feature check needs API 28, so older releases always report false.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) return false
        if (context.packageManager.hasSystemFeature(PackageManager.FEATURE_STRONGBOX_KEYSTORE)) {
            return true
        }
        return false
    }

    // On StrongBox devices with the setting enabled, clears it when the callback returns true
    override fun initialize(context: Context, callback: () -> Boolean) {
        if (hasStrongBox(context) && controller.isEnabled()) {
            if (callback()) {
                controller.clear()
            }
        }
    }

    private fun isInSecureHardware(context: PrivateKey): Boolean {
        return try {
            val keyInfo: KeyInfo = context.getKeyInfo(providerName)
            keyInfo.isSecureKeyInfo()
        } catch (e: Exception) {
            Logger.error(logTag(), "Error retrieving key info", null)
            e.printStackTrace()
            false
        }
    }
}
