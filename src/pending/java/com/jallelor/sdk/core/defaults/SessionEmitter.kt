/*
 * Emits one Reading built from offsetX and offsetY on the owner's readingFlow as a resumable state
 * machine. invoke builds a fresh instance through create and runs it. label records whether the
 * emit has already started, so a resume after suspension returns Unit without emitting again.
 */
package com.jallelor.sdk.core.defaults

import com.jallelor.sdk.core.state.proximity.Reading
import com.fenlalin.online.nhsonline.ay1
import com.fenlalin.online.nhsonline.fd0
import com.fenlalin.online.nhsonline.gq4
import com.fenlalin.online.nhsonline.xb0

@Suppress("UNCHECKED_CAST")
internal class SessionEmitter(
    private val owner: SessionController,
    private val offsetX: Double,
    private val offsetY: Double,
    completion: xb0<in SessionEmitter>?
) : gq4(2, completion as xb0<Any?>?), (fd0, xb0<in Unit>) -> Any? {

    private var label = 0

    public override fun invokeSuspend(result: Result<Any?>): Any? {
        val suspended = ay1.e()
        when (label) {
            0 -> {
                result.getOrThrow()
                val flow = owner.readingFlow
                val reading = Reading(offsetX, offsetY)
                // label is set before the emit so that, if the emit suspends, the later resume
                // enters branch 1 and does not send the reading twice.
                label = 1
                if (flow.emit(reading, this) === suspended) {
                    return suspended
                }
            }
            // Resumed after the emit had suspended
            1 -> result.getOrThrow()
            else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
        }
        // Both a direct finish and a resumed finish end here.
        return Unit
    }

    override fun create(value: Any?, completion: xb0<*>): xb0<Unit> {
        return SessionEmitter(owner, offsetX, offsetY, completion as xb0<in SessionEmitter>)
    }

    override fun invoke(scope: fd0, completion: xb0<in Unit>): Any? {
        return (create(scope, completion) as SessionEmitter).invokeSuspend(Result.success(Unit))
    }
}
