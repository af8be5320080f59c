/*
 * Calls reset on the session for every value it receives, whatever that value is.
 */
package com.jallelor.sdk.core.coroutine

import kotlinx.coroutines.flow.FlowCollector

class ResultCollector(private val session: VerificationActivity) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        session.reset()
    }
}
