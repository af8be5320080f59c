/*
 * Wraps a kind with an optional backend state, duration and label, and exposes it through next
 * only when the value its state needs is set.
 */
package com.jallelor.sdk.core.state

data class Transition(
    val kind: Kind,
    val state: Backend? = null,
    val duration: Double? = null,
    val label: String? = null
) {

    // Each state requires its own accompanying value to be present.
    private val isValid: Boolean get() = when (state) {
        // Without a state, next is always null.
        null -> false
        // A blank label counts as missing, so ENABLED with label " " gives null from next.
        Backend.ENABLED -> label.isNullOrBlank().not()
        Backend.DISABLED -> true
        Backend.FIXED -> duration != null
    }

    val next get() = if (isValid) this else null

    override fun toString(): String =
        "for(new=$kind, int=$state, do=$duration, for=$label)"
}
