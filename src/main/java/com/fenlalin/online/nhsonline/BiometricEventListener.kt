package com.fenlalin.online.nhsonline

/**
 * The settings page's biometric requests: toggle the registration for this token, or ask its status.
 */
interface BiometricEventListener {
    fun onBiometricResult(token: String, isCallFromHomeScreen: Boolean)

    fun requestBiometricStatus(token: String)
}
