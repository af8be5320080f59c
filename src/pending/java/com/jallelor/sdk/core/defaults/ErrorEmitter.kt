/*
 * Turns each value the flow delivers into an UnexpectedErrorException carrying the presenter's
 * context and hands it to ifFailure. It returns the suspension marker if that call suspends, and
 * Unit otherwise.
 */
package com.jallelor.sdk.core.defaults

import com.jallelor.sdk.api.exception.UnexpectedErrorException
import com.fenlalin.online.nhsonline.CoroutineIntrinsics
import com.fenlalin.online.nhsonline.Continuation
import com.fenlalin.online.nhsonline.FlowCollector2
import kotlin.Unit

// Forwards collected errors to the presenter as unexpected errors
class ErrorEmitter(private val presenter: CaptureFlowPresenter) : FlowCollector2 {
    override fun emit(value: Any?, continuation: Continuation<*>): Any? {
        // The cast accepts null, so a null value still builds the exception, with a null Throwable
        // argument.
        val outcome = presenter.ifFailure(UnexpectedErrorException(presenter.context, value as Throwable?), continuation)
        if (outcome === CoroutineIntrinsics.coroutineSuspended()) {
            return outcome
        }
        return Unit
    }
}
