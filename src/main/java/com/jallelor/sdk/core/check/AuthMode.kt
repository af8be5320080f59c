package com.jallelor.sdk.core.check

/** The checks a session asks the server for. */
enum class AuthMode {
    GENUINE_PRESENCE,
    LIVENESS,
}
