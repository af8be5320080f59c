package com.jallelor.sdk.core.defaults

import kotlinx.coroutines.flow.FlowCollector

/**
 * Flow collector wrapper that only passes `true` values on to [downstream].
 */
class FlowCollectorWrapper(
  private val downstream: FlowCollector<Boolean>
) : FlowCollector<Boolean> {
  override suspend fun emit(value: Boolean) {
    // False values are dropped, so downstream only ever sees true.
    if (value) {
      downstream.emit(value)
    }
  }
}
