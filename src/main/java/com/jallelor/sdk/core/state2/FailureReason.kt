package com.jallelor.sdk.core.state2

/**
 * One reason a capture failed, by the key the capture result lists it under (AuthenticationFlow's
 * submitFrames: FailureReason.from(key) for each key; FailureResult.reasons holds them).
 */
data class FailureReason(val key: String) {
    override fun toString(): String = key

    companion object {
        @JvmStatic
        fun from(key: String): FailureReason = FailureReason(key)
    }
}
