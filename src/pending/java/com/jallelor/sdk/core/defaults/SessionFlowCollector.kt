/*
 * Receives each event value from the session flow: it first runs a string resolution for the
 * scope, then sends a new stop event to the owner, and finally hands the value to the owner on the
 * theme dispatcher.
 */
package com.jallelor.sdk.core.defaults

import com.jallelor.sdk.core.animation2.RectResolver
import com.jallelor.sdk.core.network.model.proto.ClientLuxOuterClass
import com.jallelor.sdk.core.state.Dispatch
import com.jallelor.sdk.core.state.event.EventPayload
import com.fenlalin.online.nhsonline.CoroutineLauncher
import com.fenlalin.online.nhsonline.CoroutineScope
import com.fenlalin.online.nhsonline.FlowCollector2
import com.fenlalin.online.nhsonline.ThemeDefaults

class SessionFlowCollector(
    private val scope: CoroutineScope,
    private val owner: PreviewSession,
) : FlowCollector2<EventPayload?> {

    override suspend fun emit(value: EventPayload?) {
        // Resolves a string for the scope; only the call itself matters, the value is not used.
        val args = arrayOf<Any?>(scope)
        val firstKey = ClientLuxOuterClass.selectorKey()
        val secondKey = ClientLuxOuterClass.selectorKey()
        val thirdKey = ClientLuxOuterClass.selectorKey()
        RectResolver.dispatch(
            ClientLuxOuterClass.selectorKey(), secondKey, firstKey, args, thirdKey, -1641347685, 1641347685
        ) as String
        // The stop event is sent before the value is delivered, on the collector's current
        // context.
        owner.dispatch(Dispatch.StopEvent.New)
        CoroutineLauncher.withContext(ThemeDefaults.dispatcher()) {
            // A null value is passed on unchanged.
            owner.onEvent(value)
        }
    }
}
