package com.fenlalin.online.nhsonline

/**
 * INVALIDATED: the key is still there, but a new biometric enrolment has made it unusable.
 */
enum class RegistrationStatus { REGISTERED, NOT_REGISTERED, INVALIDATED }
