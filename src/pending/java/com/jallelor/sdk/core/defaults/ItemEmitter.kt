package com.jallelor.sdk.core.defaults

import com.fenlalin.online.nhsonline.FlowCollector2

internal class ItemEmitter(private val batcher: Batcher) : FlowCollector2 {
    override suspend fun emit(value: Any?) {
        // Anything other than a FrameData, null included, makes this cast throw.
        batcher.emitItem(value as FrameData)
    }
}
