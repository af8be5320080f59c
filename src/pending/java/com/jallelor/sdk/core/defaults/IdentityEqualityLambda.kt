/*
 * Compares two event payloads by reference rather than by equals, so only the very same instance
 * counts as a match.
 */
package com.jallelor.sdk.core.defaults

import com.jallelor.sdk.core.state.event.EventPayload

internal object IdentityEqualityLambda : (EventPayload, EventPayload) -> Boolean {
    override fun invoke(lhs: EventPayload, rhs: EventPayload): Boolean = areSame(lhs, rhs)

    fun areSame(lhs: EventPayload, rhs: EventPayload): Boolean = lhs === rhs
}
