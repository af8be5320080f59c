package com.jallelor.sdk.core.coroutine

import com.jallelor.sdk.core.state.Session
import com.fenlalin.online.nhsonline.fd0

import kotlin.jvm.internal.Intrinsics

import kotlinx.coroutines.flow.Flow

/** Collects the session's flow into a [StateEmitter] bound to the given source. */
internal class StateCollector(
    private val source: FlowSource
) : suspend (fd0) -> Unit {

    override suspend fun invoke(scope: fd0) {
        val session: Session? = FlowSource.findSession(source)
        // A missing session throws here, so the subtitle flow is never read for an unset source.
        if (session == null) {
            // the source's session has not been set yet
            Intrinsics.throwUninitializedPropertyAccessException("")
        }
        val state: Flow<*> = session!!.getSubtitle()
        state.collect(StateEmitter(source))
    }
}
