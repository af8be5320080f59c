package com.jallelor.sdk.core.result

/** A log line the capture session sends to the server, with its level. */
class LogEvent(val message: String, val level: LogLevel) {
    enum class LogLevel {
        ERROR,
    }
}
