/*
 * Publishes one progress update to a CacheHost for a single proximity reading, as a two-argument
 * suspend lambda that finishes in one step without suspending.
 */
package com.jallelor.sdk.core.defaults

import com.jallelor.sdk.core.state.Dispatch
import com.jallelor.sdk.core.state.Proximity
import com.fenlalin.online.nhsonline.Continuation
import com.fenlalin.online.nhsonline.CoroutineScope
import com.fenlalin.online.nhsonline.SuspendLambda
import kotlin.ResultKt

internal class ProgressUpdateLambda(private val host: CacheHost, private val reading: Proximity.Reading, `completion`: Continuation<Any?>?) : SuspendLambda(2, `completion`), Function2<CoroutineScope, Continuation<Unit>, Any?> {
    override fun create(`value`: Any?, `completion`: Continuation<*>): Continuation<Unit> {
        // Makes a fresh instance bound to the given completion with the same host and reading; the
        // passed value is not kept.
        return (ProgressUpdateLambda(host, reading, `completion` as Continuation<Any?>) as Continuation<Unit>)
    }

    override fun invoke(scope: CoroutineScope, completion: Continuation<Unit>): Any? {
        // Builds a new instance and runs its body at once, so each invoke publishes exactly one
        // update.
        return (create(scope, completion) as ProgressUpdateLambda).invokeSuspend(Unit) as Any?
    }

    override fun invokeSuspend(result: Any): Any? {
        ResultKt.throwOnFailure(result)
        // Progress is the complement of the reading's fraction, e.g. a fraction of 0.25 gives 1.0
        // - 0.25 = 0.75.
        CacheHost.publish(host, Dispatch.Update.Progress(1.0f - reading.getFraction().toFloat()))
        return Unit
    }
}
