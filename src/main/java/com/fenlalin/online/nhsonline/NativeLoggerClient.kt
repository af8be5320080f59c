package com.fenlalin.online.nhsonline

import android.util.Log
import com.fenlalin.online.nhsonline.data.network.NhsLogLevelConfiguration

/** The device's own log (logcat), gated by the environment's minimum level. */
class NativeLoggerClient(private val configuration: NhsLogLevelConfiguration) {

    fun canLog(level: LogLevel): Boolean = level >= configuration.minLevel

    fun log(level: LogLevel, tag: String, content: String) {
        when (level) {
            LogLevel.INFORMATION -> Log.i(tag, content)
            LogLevel.ERROR -> Log.e(tag, content)
        }
    }
}
