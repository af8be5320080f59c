package com.fenlalin.online.nhsonline

import android.hardware.biometrics.BiometricPrompt
import android.os.CancellationSignal
import java.util.concurrent.Executor
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowBiometricPrompt

/**
 * Test stand-in: Robolectric's prompt, whose success carries no CryptoObject; this one hands back the
 * CryptoObject it was given, as the platform does, so the app can sign with the unlocked signature.
 * Answer it through ShadowBiometricPrompt's static methods.
 */
@Implements(BiometricPrompt::class)
class CryptoBiometricPrompt : ShadowBiometricPrompt() {

    @Implementation
    override fun authenticate(
        crypto: BiometricPrompt.CryptoObject,
        cancel: CancellationSignal,
        executor: Executor,
        callback: BiometricPrompt.AuthenticationCallback,
    ) = super.authenticate(crypto, cancel, executor, object : BiometricPrompt.AuthenticationCallback() {
        override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) =
            callback.onAuthenticationSucceeded(BiometricPrompt.AuthenticationResult(crypto, result.authenticationType))

        override fun onAuthenticationError(errorCode: Int, errString: CharSequence) =
            callback.onAuthenticationError(errorCode, errString)

        override fun onAuthenticationFailed() = callback.onAuthenticationFailed()
    })
}
