package com.jallelor.sdk.core.check

/** The checks a session runs. */
enum class AuthMode {
    LIVENESS,
    GENUINE_PRESENCE,
}
