package com.fenlalin.online.nhsonline.biometric.data

import com.fenlalin.online.nhsonline.BiometricState
import com.fenlalin.online.nhsonline.BiometricType
import com.fenlalin.online.nhsonline.RegistrationStatus

data class BiometricStatusResult(
    val type: BiometricType,
    val state: BiometricState,
    val registrationStatus: RegistrationStatus,
    val enrolled: Boolean
)
