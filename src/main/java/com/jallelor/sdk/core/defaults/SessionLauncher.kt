package com.jallelor.sdk.core.defaults

import com.jallelor.sdk.core.motion.SessionFactory
import com.jallelor.sdk.core.network.model.proto.ClientLuxOuterClass

/**
 * Used by [SessionSetup] to create the engine of a [SessionController]
 * and hand it over to the session.
 */
internal class SessionLauncher(
    private val session: SessionController,
) : Function0<Any?> {

    /**
     * Always returns Unit; the work happens through runCheck.
     */
    override operator fun invoke(): Any? {
        runCheck()
        return Unit
    }

    fun runCheck() {
        launchMonitor()
    }

    private fun launchMonitor() {
        val config = session.config

        // Both casts throw if dispatch yields null or a non-String, aborting before any engine is
        // created.
        val streamingUrl = SessionController.dispatch(
            ClientLuxOuterClass.getCpuTime(), ClientLuxOuterClass.getCpuTime(), -607273762, ClientLuxOuterClass.getCpuTime(),
            arrayOf<Any?>(session), ClientLuxOuterClass.getCpuTime(), 607273780) as String

        val token = SessionController.dispatch(
            ClientLuxOuterClass.getCpuTime(), ClientLuxOuterClass.getCpuTime(), 2097533300, ClientLuxOuterClass.getCpuTime(),
            arrayOf<Any?>(session), ClientLuxOuterClass.getCpuTime(), -2097533300) as String

        val request = SessionFactory.createRequest(
            arrayOf<Any?>(session.listener),
            726370966,
            ValueProvider.nextRandomSeed(),
            ValueProvider.nextRandomSeed(),
            ValueProvider.nextRandomSeed(),
            ValueProvider.nextRandomSeed(),
            -726370956) as SessionRequest

        // The engine receives the session's job.
        val engine = config.createCoreComponent(
            streamingUrl, token, request,
            session.params, session.job,
        )

        // Stored on the session before start2 runs, so the session already holds the engine during
        // that call.
        session.engine = engine

        engine.start2()
    }
}
