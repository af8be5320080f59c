/*
 * Collects the owner's created flow, passing each value to an EventCollector built from the owner
 * and scope.
 */
package com.jallelor.sdk.core.defaults

import kotlinx.coroutines.CoroutineScope

internal class CollectionTask(private val owner: PreviewSession) {

    suspend fun run(scope: CoroutineScope) {
        owner.createFlow().collect(
            EventCollector(owner, scope)
        )
    }
}
