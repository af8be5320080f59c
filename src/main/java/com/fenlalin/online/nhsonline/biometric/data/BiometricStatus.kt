package com.fenlalin.online.nhsonline.biometric.data

/**
 * The page's reply to a status request: the biometric type, and whether a key is registered.
 */
data class BiometricStatus(
    val type: String,
    val enrolled: Boolean
)
