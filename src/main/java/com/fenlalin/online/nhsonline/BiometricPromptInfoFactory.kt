package com.fenlalin.online.nhsonline

import android.content.Context
import androidx.biometric.BiometricManager
import androidx.biometric.BiometricPrompt

object BiometricPromptInfoFactory {
    /**
     * Strong biometrics only, since the prompt unlocks a keystore signature.
     */
    fun createPromptInfo(context: Context, reason: BiometricReason): BiometricPrompt.PromptInfo {
        val title = when (reason) {
            BiometricReason.AUTHENTICATION -> R.string.prompt_info_title_login
            BiometricReason.REGISTRATION -> R.string.prompt_info_title_registration
        }
        return BiometricPrompt.PromptInfo.Builder()
            .setTitle(context.getString(title))
            .setDescription(context.getString(R.string.prompt_info_description))
            .setNegativeButtonText(context.getString(R.string.prompt_info_use_app_password))
            .setAllowedAuthenticators(BiometricManager.Authenticators.BIOMETRIC_STRONG)
            .build()
    }
}
