package com.jallelor.sdk.core.defaults

import com.jallelor.sdk.core.result.Logger
import com.jallelor.sdk.core.state.Variant
import com.jallelor.sdk.core.util.tag
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector

class EventCollector(
    private val owner: PreviewSession,
    private val scope: CoroutineScope
) : FlowCollector<Variant> {

    override suspend fun emit(value: Variant) {
        // Only Variant.Empty is processed; other variants, including the Done emitted below, fall
        // through unhandled.
        when (value) {
            is Variant.Empty -> try {
                owner.processEvent()
            } catch (e: Throwable) {
                // Errors are logged, not rethrown, so collection keeps going.
                Logger.error(scope.tag, "error in Coroutine", e)
            } finally {
                // Completion is signalled whether processing succeeded or failed
                owner.createFlow().emit(Variant.Done)
            }
            else -> {
            }
        }
    }

}
