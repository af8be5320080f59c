package com.fenlalin.online.nhsonline

/**
 * The prompt accepts any strong biometric, so the app reports one type for all of them.
 */
enum class BiometricType(private val value: String) {
    FINGERPRINT_FACE_OR_IRIS("fingerprintFaceOrIris");

    fun code(): String = value
}
