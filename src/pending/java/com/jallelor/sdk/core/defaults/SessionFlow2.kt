/*
 * Wraps an upstream flow of session states so that each collection sends its values through a
 * SessionCollector built from the given collector and this session.
 */
package com.jallelor.sdk.core.defaults

import com.jallelor.sdk.core.motion.SessionState
import com.fenlalin.online.nhsonline.FlowCollector2
import kotlinx.coroutines.flow.Flow

internal class SessionFlow2(
    private val upstream: Flow<SessionState>,
    private val session: SessionController,
) : Flow<SessionState> {

    override suspend fun collect(collector: FlowCollector2<SessionState>) {
        val transformed = SessionCollector(collector, session)
        // A new wrapper is made on each collect call, so separate collectors do not share one.
        upstream.collect(transformed)
    }
}
