package com.jallelor.sdk.core.check

/**
 * value is non-null only for Detected.
 */
sealed class Outcome(open val value: ViewportRect?) {
    data class Detected(override val value: ViewportRect) : Outcome(value) {
        // Keeps the identity-based string form instead of the generated one.
        override fun toString(): String = super.toString()
    }

    object Skipped : Outcome(null) {
    }

    object Failed : Outcome(null) {
    }

    object Absent : Outcome(null) {
    }
}
