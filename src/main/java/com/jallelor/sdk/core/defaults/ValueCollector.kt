/*
 * Sets the session status from each non-null flow value cast to Int, and skips nulls.
 */
package com.jallelor.sdk.core.defaults

import kotlinx.coroutines.flow.FlowCollector

// Collector
internal class ValueCollector(
    private val owner: JalleLorController,
) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        value?.let { owner.session.setStatus(it as Int) }
    }
}
