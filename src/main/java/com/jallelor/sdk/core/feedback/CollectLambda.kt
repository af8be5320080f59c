/*
 * Coroutine body that collects the controller's frame flow, handing every frame to an
 * EventCollector bound to the same controller.
 */
package com.jallelor.sdk.core.feedback

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow

internal class CollectLambda(
    private val owner: FlowController
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        val flow: Flow<*> = FlowController.scopeOf(owner)
        flow.collect(EventCollector(owner))
    }
}
