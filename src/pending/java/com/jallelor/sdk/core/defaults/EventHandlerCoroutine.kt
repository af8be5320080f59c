/*
 * Maps one LivenessEvent, fixed at construction, to updates on the owner through
 * CacheHost.emitLiveness and CacheHost.emitDispatch. invokeSuspend has no suspension point. It
 * checks the result for a failure, handles the event in one pass and returns Unit, so no label
 * state is kept. create copies the same event and owner into a new instance for each invocation.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.jallelor.sdk.core.defaults

import com.jallelor.sdk.core.feedback.status.ResultStatus
import com.jallelor.sdk.core.state.Dispatch
import com.jallelor.sdk.core.state.FinallyResult
import com.jallelor.sdk.core.state.events.LivenessEvent
import com.fenlalin.online.nhsonline.Continuation
import com.fenlalin.online.nhsonline.CoroutineScope
import com.fenlalin.online.nhsonline.SuspendLambda

/**
 * Turns a [LivenessEvent] into the owner's liveness and dispatch updates:
 * a finished completion emits [ResultStatus.COMPLETED], an outcome emits a
 * [FinallyResult] and a found face emits [ResultStatus.FACE_FOUND].
 */
internal class EventHandlerCoroutine(
    private val event: LivenessEvent,
    private val owner: CacheHost,
    c: Continuation<Any?>?,
) : SuspendLambda(2, c), Function2<CoroutineScope, Continuation<in Unit>, Any?> {
    override fun invokeSuspend(result: Any?): Any? {
        Result<Any?>(result).throwOnFailure()
        // Any LivenessEvent subtype other than the three handled below falls to the else branch
        // and emits nothing.
        when (event) {
            is LivenessEvent.Completion -> {
                // An unfinished completion produces no update at all, neither liveness nor status.
                if (!event.isFinished()) return Unit
                // The liveness finish is always emitted before the COMPLETED status for the same
                // event.
                CacheHost.emitLiveness(owner, CacheHost.Liveness.LIVENESS_FINISH)
                CacheHost.emitDispatch(owner, Dispatch.DispatchIf.Status(ResultStatus.COMPLETED))
            }

            is LivenessEvent.Outcome -> CacheHost.emitDispatch(
                owner,
                Dispatch.ResultEvent.Value(
                    FinallyResult(event.code(), event.reason(), event.score(), event.detail()),
                ),
            )

            is LivenessEvent.FaceFound -> CacheHost.emitDispatch(
                owner,
                Dispatch.DispatchIf.Status(ResultStatus.FACE_FOUND),
            )

            else -> Unit
        }
        return Unit
    }

    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> =
        EventHandlerCoroutine(event, owner, completion as Continuation<Any?>?)

    /**
     * The result is Unit straight from invokeSuspend, because the body never returns the suspended
     * marker.
     */
    override fun invoke(p1: CoroutineScope, p2: Continuation<in Unit>): Any? =
        (create(p1, p2) as EventHandlerCoroutine).invokeSuspend(Unit)
}
