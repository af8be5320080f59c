package com.jallelor.sdk.core.feedback

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

// Re-emits the current state at the service's interval while the scope stays active.
internal class LoopLambda(
    private val service: FeedbackConfig,
    private val owner: FlowController
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        while (scope.isActive) {
            // Waiting comes first, so the first emission happens one interval after start. An
            // interval of 500 gives emissions at about 500, 1000 and 1500 ms.
            delay(service.pollInterval.toLong())
            // Skips the emission if the job was cancelled while it was waiting.
            if (!scope.isActive) {
                break
            }
            FlowController.emitCurrentStateOf(owner)
        }
    }
}
