package com.jallelor.sdk.core.defaults

/**
 * Coroutine body run for a [SessionController]: passes the session's context,
 * the session itself and a [SessionLauncher] to the session's scope function.
 */
internal class SessionSetup(private val session: SessionController) {

    /**
     * Suspends until the scope function returns; a fresh SessionLauncher is built on every call.
     */
    suspend fun  run() {
        session.scope.invoke(
            session.config.context,
            session,
            SessionLauncher(session)
        )
    }
}
