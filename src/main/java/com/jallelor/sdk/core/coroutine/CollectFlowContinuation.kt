/*
 * Subscribes a SetTextCollector to the session's primaryButton flow and suspends until that flow
 * finishes.
 */
package com.jallelor.sdk.core.coroutine

internal class CollectFlowContinuation(private val presenter: VerificationActivity) {
    suspend fun invokeSuspend() {
        val p = presenter
        VerificationActivity.getSession(p)!!.primaryButton.collect(SetTextCollector(p))
    }
}
