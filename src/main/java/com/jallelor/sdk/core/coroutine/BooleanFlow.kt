/*
 * Passes only the true values of a Boolean flow downstream, by collecting upstream through a
 * FilteringCollector.
 */
package com.jallelor.sdk.core.coroutine

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class BooleanFlow(private val upstream: Flow<Boolean>) : Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        upstream.collect(FilteringCollector(collector))
    }
}
