package com.jallelor.sdk.core.errors

/** The last error the session recorded, whose stack telemetry reports under "stacktrace". */
object LastError {
    @Volatile
    private var error: Throwable? = null

    @JvmStatic
    fun stackTrace(): Array<StackTraceElement>? = error?.stackTrace
}
