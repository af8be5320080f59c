/*
 * Coroutine body launched by apply that passes one motion command to the controller's listener
 * under the shared mutex, so it never overlaps frame events or snapshots; it does nothing before
 * configure.
 */
package com.jallelor.sdk.core.feedback

import kotlinx.coroutines.CoroutineScope

internal class ListenerLambda(
    private val owner: FlowController,
    private val action: Feedback.MotionState
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        val mux = FlowController.mutexOf(owner)
        mux.lock(null)
        try {
            val listener = FlowController.listenerOf(owner)
            listener?.handleCommand(action)
        } finally {
            mux.unlock(null)
        }
    }
}
