package com.jallelor.sdk.core.state2

/** Why a capture was cancelled: by the integrating app or by the user on the screen. */
enum class CancelReason {
    INTEGRATION,
    USER,
}
