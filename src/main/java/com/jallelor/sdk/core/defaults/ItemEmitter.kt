/*
 * Forwards each collected flow value to Batcher as FrameData; other types fail the cast.
 */
package com.jallelor.sdk.core.defaults

import kotlinx.coroutines.flow.FlowCollector

internal class ItemEmitter(private val batcher: Batcher) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        batcher.emitItem(value as FrameData)
    }
}
