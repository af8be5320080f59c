package com.fenlalin.online.nhsonline

/** Why the biometric prompt is shown: to sign in with the registered key, or to register one. */
enum class BiometricReason { AUTHENTICATION, REGISTRATION }
