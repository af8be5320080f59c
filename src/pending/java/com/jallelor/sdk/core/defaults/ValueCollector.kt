package com.jallelor.sdk.core.defaults

import com.fenlalin.online.nhsonline.FlowCollector2

// Collector
internal class ValueCollector(
    private val owner: JalleLorController,
) : FlowCollector2 {
    /**
     * Nulls are skipped; a non-Int value throws ClassCastException at the cast.
     */
    override suspend fun emit(value: Any?) {
        value?.let { JalleLorController.faceSessionOf(owner).onValue(it as Int) }
    }
}
