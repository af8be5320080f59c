package com.jallelor.sdk.core.defaults

import com.jallelor.sdk.core.animation2.RectResolver
import com.jallelor.sdk.core.network.model.proto.ClientLuxOuterClass
import com.jallelor.sdk.core.state.events.LivenessEvent
import com.fenlalin.online.nhsonline.Continuation
import com.fenlalin.online.nhsonline.CoroutineIntrinsics
import com.fenlalin.online.nhsonline.CoroutineLauncher
import com.fenlalin.online.nhsonline.CoroutineScope
import com.fenlalin.online.nhsonline.FlowCollector2
import com.fenlalin.online.nhsonline.ThemeDefaults

/**
 * Hands each [LivenessEvent] to an [EventHandlerCoroutine] for the owner.
 */
class EventCollector(
    private val scope: CoroutineScope,
    private val owner: CacheHost,
) : FlowCollector2 {
    override fun emit(value: Any?, continuation: Continuation<Unit>): Any? {
        val event = value as LivenessEvent
        val key = ClientLuxOuterClass.dispatchKey()
        val key1 = ClientLuxOuterClass.dispatchKey()
        val key2 = ClientLuxOuterClass.dispatchKey()
        val resolved = RectResolver.dispatchRect(
            ClientLuxOuterClass.dispatchKey(), key1, key, arrayOf<Any?>(scope),
            key2, -1641347685, 1641347685,
        ) as String
        // A new handler is built for every event and run in the context from
        // ThemeDefaults.textStyle(); emit returns only what that call returns.
        val result = CoroutineLauncher.withContext(
            ThemeDefaults.textStyle(),
            EventHandlerCoroutine(event, owner, null),
            continuation,
        )
        // Passing the suspend marker back lets the flow resume this collector once the handler
        // finishes, rather than taking the event as handled.
        if (result === CoroutineIntrinsics.getCoroutineSuspended()) {
            return result
        }
        return Unit
    }
}
