package com.fenlalin.online.nhsonline

/**
 * Whether the device can sign with a strong biometric: USABLE, or why not.
 */
enum class BiometricState { USABLE, UNUSABLE, HARDWARE_NOT_PRESENT, LEGACY_SENSOR_NOT_VALID }
