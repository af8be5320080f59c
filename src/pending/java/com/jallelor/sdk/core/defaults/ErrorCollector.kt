/*
 * Wraps each throwable passed to emit in an UnexpectedErrorException and reports it through the
 * session.
 */
package com.jallelor.sdk.core.defaults

import com.jallelor.sdk.api.exception.UnexpectedErrorException
import com.fenlalin.online.nhsonline.FlowCollector2

class ErrorCollector(private val session: SessionController) : FlowCollector2<Throwable> {

    override suspend fun emit(value: Throwable) {
        // The wrapped exception carries the session's context along with the original throwable.
        session.reportError(UnexpectedErrorException(session.context, value))
    }
}
