package com.fenlalin.online.nhsonline

import android.content.Context
import androidx.biometric.BiometricManager
import com.fenlalin.online.nhsonline.biometric.data.BiometricStatusResult
import java.security.KeyPair
import java.security.Signature

/**
 * The biometric-bound keys, one per key id, and the device's biometric state.
 */
class BiometricKeyManager {
    private val keyManager = KeyStoreFidoKeyManager()

    fun createKey(key: String): KeyPair = keyManager.generateKeyPair(key, true)

    /**
     * Ready to sign, but usable only once the biometric prompt has unlocked it.
     */
    fun signature(key: String): Signature =
        Signature.getInstance(keyManager.signatureAlgorithm).apply { initSign(keyManager.getPrivateKey(key)) }

    fun deleteKey(key: String) = keyManager.deleteKey(key)

    fun status(context: Context, key: String): BiometricStatusResult {
        val state = when (BiometricManager.from(context).canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_STRONG)) {
            BiometricManager.BIOMETRIC_SUCCESS -> BiometricState.USABLE
            BiometricManager.BIOMETRIC_ERROR_NO_HARDWARE -> BiometricState.HARDWARE_NOT_PRESENT
            BiometricManager.BIOMETRIC_ERROR_UNSUPPORTED -> BiometricState.LEGACY_SENSOR_NOT_VALID
            else -> BiometricState.UNUSABLE
        }
        val registrationStatus = when {
            !keyManager.getKeyStore().containsAlias(keyManager.keyAliasFor(key)) -> RegistrationStatus.NOT_REGISTERED
            keyManager.getKeyPair(key) == null -> RegistrationStatus.INVALIDATED
            else -> RegistrationStatus.REGISTERED
        }
        return BiometricStatusResult(
            BiometricType.FINGERPRINT_FACE_OR_IRIS,
            state,
            registrationStatus,
            registrationStatus == RegistrationStatus.REGISTERED
        )
    }
}
