package com.jallelor.sdk.core.state

import com.jallelor.sdk.api.exception.JalleLorException

/**
 * Sealed, so a when over Outcome can be exhaustive without else.
 */
internal sealed class Outcome {
    /** A failure carrying the [JalleLorException] that caused it. */
    data class Failure(val error: JalleLorException) : Outcome() {
        // Keeps the default object representation instead of the generated data-class one.
        override fun toString(): String = super.toString()
    }
}
