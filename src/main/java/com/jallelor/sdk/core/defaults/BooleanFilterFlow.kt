/*
 * Passes through only the true values of a Boolean flow, in source order, dropping every false
 * one.
 */
package com.jallelor.sdk.core.defaults

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class BooleanFilterFlow(private val source: Flow<Boolean>) : Flow<Boolean> {

    override suspend fun collect(collector: FlowCollector<Boolean>) {
        // Each collect call starts a new collection of source, and nothing is cached between
        // calls.
        source.collect(object : FlowCollector<Boolean> {

            override suspend fun emit(value: Boolean) {
                if (value) collector.emit(value)
            }
        })
    }
}
