package com.jallelor.sdk.core.defaults

import com.jallelor.sdk.core.network.model.proto.ClientLuxOuterClass
import com.jallelor.sdk.core.state.event.SessionEvent
import com.jallelor.sdk.core.support.NumberSource
import com.fenlalin.online.nhsonline.CoroutineLauncher
import com.fenlalin.online.nhsonline.FlowCollector2
import com.fenlalin.online.nhsonline.ThemeDefaults
import com.fenlalin.online.nhsonline.fd0

/**
 * Collects [SessionEvent]s and hands each one to an [EventHandler],
 * running it on [ThemeDefaults.textStyle].
 */
class PreviewSessionCollector(
    private val scope: fd0,
    private val session: PreviewSession,
) : FlowCollector2<SessionEvent> {
    override suspend fun emit(value: SessionEvent) {
        // The fourth key is drawn inside the call, after these three; resolve takes the keys in
        // the order fourth, key1, key, then key2.
        val key = ClientLuxOuterClass.nextKey()
        val key1 = ClientLuxOuterClass.nextKey()
        val key2 = ClientLuxOuterClass.nextKey()
        // Called for its side effects only; the resulting string is discarded.
        NumberSource.resolve(
            ClientLuxOuterClass.nextKey(), key1, key, arrayOf<Any?>(scope), key2, -1641347685, 1641347685
        ) as String
        // A new EventHandler is built for each event and captures that event; it runs on
        // ThemeDefaults.textStyle rather than in the collector's own context.
        CoroutineLauncher.runOn(ThemeDefaults.textStyle) {
            EventHandler(value, session).invoke()
        }
    }
}
