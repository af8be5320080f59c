/*
 * Wraps a source flow so each collect call sees only non-null, non-portrait orientations, filtered
 * through a fresh DelegatingCollector.
 */
package com.jallelor.sdk.core.defaults

import com.jallelor.sdk.core.camera.Orientation
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class NativeResultFlow(private val source: Flow<Orientation?>) : Flow<Orientation?> {
    override suspend fun collect(collector: FlowCollector<Orientation?>) {
        source.collect(DelegatingCollector(collector))
    }
}
