/*
 * Filters a boolean flow down to its true values by wrapping each collector in
 * FlowCollectorWrapper.
 */
package com.jallelor.sdk.core.defaults

import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Flow wrapper that collects [flow] through a [FlowCollectorWrapper].
 */
class FlowWrapper(private val flow: Flow<Boolean>) : Flow<Boolean> {
  @InternalCoroutinesApi
  override suspend fun collect(collector: FlowCollector<Boolean>) {
    // Each collect call builds a fresh wrapper, so collectors share no state.
    flow.collect(FlowCollectorWrapper(collector))
  }
}
