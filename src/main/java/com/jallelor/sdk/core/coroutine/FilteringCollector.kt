/*
 * Forwards true values to the wrapped collector and drops false ones.
 */
package com.jallelor.sdk.core.coroutine

import kotlinx.coroutines.flow.FlowCollector

class FilteringCollector(private val downstream: FlowCollector<Boolean>) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        if (value) {
            downstream.emit(value)
        }
    }
}
