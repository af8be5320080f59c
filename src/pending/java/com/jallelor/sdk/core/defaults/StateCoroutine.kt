/*
 * Collects the host's event flow with an EventCollector tied to the scope it was launched in, as a
 * two-state suspend body. The scope comes in through create and is kept in receiver until the
 * first step reads it; label records whether collection has already been started.
 */
package com.jallelor.sdk.core.defaults

import com.fenlalin.online.nhsonline.Continuation
import com.fenlalin.online.nhsonline.CoroutineIntrinsics
import com.fenlalin.online.nhsonline.CoroutineScope
import com.fenlalin.online.nhsonline.SuspendLambda
import kotlin.ResultKt

internal class StateCoroutine(private val host: CacheHost, `completion`: Continuation<Any?>?) : SuspendLambda(2, `completion`), Function2<CoroutineScope, Continuation<Unit>, Any?> {
    /**
     * Holds the scope given to create, which the first step casts back to CoroutineScope.
     */
    private var receiver: Any? = null
    private var label: Int = 0

    override fun create(`value`: Any?, `completion`: Continuation<*>): Continuation<Unit> {
        val coroutine: StateCoroutine = StateCoroutine(this.host, `completion` as Continuation<Any?>)
        coroutine.receiver = `value`
        return coroutine as Continuation<Unit>
    }

    override fun invoke(scope: CoroutineScope, completion: Continuation<Unit>): Any? {
        return (create(scope, completion) as StateCoroutine).invokeSuspend(Unit) as Any?
    }

    override fun invokeSuspend(result: Any): Any? {
        val suspended = CoroutineIntrinsics.getCoroutineSuspended()
        // label 0 starts collecting the host's flow, label 1 resumes once the collection has finished
        when (label) {
            0 -> {
                ResultKt.throwOnFailure(result)
                val scope = this.receiver as CoroutineScope
                val flow = CacheHost.eventFlow(host)
                val collector = EventCollector(scope, host)
                // Set before collect so that a resume after suspension enters state 1 instead of
                // starting a second collection.
                label = 1
                if (flow.collect(collector, this) === suspended) {
                    return suspended
                }
            }
            // Rethrows any failure the collection resumed with; otherwise the body completes with
            // Unit.
            1 -> ResultKt.throwOnFailure(result)
            else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
        }
        return Unit
    }
}
