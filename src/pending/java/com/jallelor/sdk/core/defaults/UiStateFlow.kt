/*
 * Adapts a flow of nullable session states into a UI-state flow that does no work until collected.
 */
package com.jallelor.sdk.core.defaults

import com.jallelor.sdk.api.JalleLor
import com.jallelor.sdk.core.motion.SessionState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

// =====================  Flow Wrapper  =====================
class UiStateFlow(
    private val source: Flow<SessionState?>
) : Flow<JalleLor.UIState> {
    override suspend fun collect(collector: FlowCollector<JalleLor.UIState>) {
        // Each collect starts a new source collection, which passes each mapped state to the
        // caller's collector in order.
        source.collect(UiStateCollector(collector))
    }
}
