package com.fenlalin.online.nhsonline

/** Ordered from least to most severe: an entry is logged when its level is at least the minimum. */
enum class LogLevel { INFORMATION, ERROR }

/** The level as the logging endpoints name it. */
fun LogLevel.toRequestLevel(): String = when (this) {
    LogLevel.INFORMATION -> "Information"
    LogLevel.ERROR -> "Error"
}
