/*
 * A stand-in for the system's biometric prompt on this machine (not part of the app): Robolectric's
 * prompt reports success without the CryptoObject, so the app could never sign; this shadow hands
 * back the CryptoObject it was given, as the platform does, so the app signs with the unlocked
 * signature. Answer it through ShadowBiometricPrompt's static methods. Named in
 * src/test/resources/robolectric.properties, so every test uses it.
 */
package biometric

import android.hardware.biometrics.BiometricPrompt
import android.os.CancellationSignal
import java.util.concurrent.Executor
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowBiometricPrompt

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
