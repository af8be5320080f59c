package com.fenlalin.online.nhsonline

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

class SessionExceptionHandler(private val viewModel: SessionViewModel) : AbstractCoroutineContextElement(CoroutineExceptionHandler), CoroutineExceptionHandler {
    
    /**
     * Every uncaught failure becomes the same ErrorState, code 0 and reference "N/A". The log is
     * skipped when getLogger() returns null.
     */
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        viewModel._preLoginState.value = PreLoginState.ErrorState(
            errorCode = 0,
            errorReference = "N/A"
        )
        LoggerProvider.getLogger()?.log(
            context = exception.toString(),
            message = "Failed to create session with error Error reference generated - " +
                    " [No error reference was generated]"
        )
    }
}
