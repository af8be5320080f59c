package com.fenlalin.online.nhsonline.biometric.data

/**
 * The page's reply after a registration or de-registration; errorCode is empty unless it failed.
 */
data class BiometricCompletionData(
    val action: String,
    var outcome: String,
    var errorCode: String
)
