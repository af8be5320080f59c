/*
 * Collects events as a terminal step: events that are not completed are ignored, and a completed
 * one shuts the session down.
 */
package com.jallelor.sdk.core.defaults

import com.jallelor.sdk.api.JalleLor
import com.jallelor.sdk.core.state2.DebugSettings
import kotlinx.coroutines.flow.FlowCollector

/**
 * Stops the underlying session (and its engine) when a completed [JalleLor.Event] is seen.
 */
class StopOnCompleteCollector(
    private val session: SessionController
) : FlowCollector<JalleLor.Event> {

    override suspend fun emit(value: JalleLor.Event) {
        if (value.isCompleted()) {
            // Release runs only when the controller still holds an engine; stopping the session
            // and clearing its engine reference happen either way.
            SessionController.getEngine(session)?.let { engine ->
                engine.release()
                System.identityHashCode(this)
                DebugSettings.isVerbose()
            }
            session.stop()
            SessionController.setEngine(session, null)
        }
    }
}
