package com.fenlalin.online.nhsonline

/** The server side of logging: NativeLogger forwards its entries to this API once one is set. */
object RemoteLoggerProvider {

    private var logger: LoggingApi? = null

    fun logger(): LoggingApi? = logger

    fun setLogger(api: LoggingApi?) {
        logger = api
    }
}

object RemoteLogging {
    fun isEnabled(level: LogLevel): Boolean = RemoteLoggerProvider.logger() != null
}

interface LoggingApi {
    suspend fun logRequest(message: String, level: LogLevel, immediate: Boolean)
}
