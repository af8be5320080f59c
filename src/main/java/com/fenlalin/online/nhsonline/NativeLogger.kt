/*
 * Sends log messages and performance events to up to two sinks: a remote logger, posted
 * asynchronously on an IO coroutine scope, and a local NativeLoggerClient called on the caller's
 * thread. Every path first passes the environment's minimum level check in isLoggable. Each sink
 * then applies its own enablement test, so one message can reach both sinks, either one or
 * neither. Performance events also read, and may replace, the session id stored in
 * UserPreferences.
 */
package com.fenlalin.online.nhsonline

import android.content.Context
import com.fenlalin.online.nhsonline.data.network.NhsEnvironment
import com.fenlalin.online.nhsonline.data.network.logger.EnvironmentInfo
import com.fenlalin.online.nhsonline.data.network.logger.PerformanceInformation
import com.fenlalin.online.nhsonline.data.network.logger.PerformanceMetrics
import com.fenlalin.online.nhsonline.data.preferences.UserPreferences
import java.time.OffsetDateTime
import java.util.UUID
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class NativeLogger(
    private val environment: NhsEnvironment,
    private val nativeLogger: NativeLoggerClient = NativeLoggerClient(environment.logLevelConfiguration),
    private val coroutineScope: CoroutineScope = CoroutineScope(Dispatchers.IO),
) {

    /**
     * Compares with >=, so a message at exactly the environment's minimum level is logged and only
     * levels ordered below it are dropped.
     */
    fun isLoggable(logLevel: LogLevel): Boolean {
        val environmentValue = environment.logLevelConfiguration.minLevel
        return logLevel >= environmentValue
    }

    fun log(
        message: String,
        context: String,
        logLevel: LogLevel = LogLevel.ERROR,
    ) {
        if (isLoggable(logLevel)) {
            if (RemoteLogging.isEnabled(logLevel)) {
                val logText = "android-app-native-$context\n$message"
                // Fire-and-forget: log returns before the post completes. A failure during the
                // post is caught by this handler and written to the local client at ERROR, tagged
                // with this class's name, instead of propagating.
                coroutineScope.launch(
                    CoroutineExceptionHandler { _, throwable ->
                        nativeLogger.log(
                            LogLevel.ERROR,
                            this::class.simpleName ?: "",
                            "Error posting to logger endpoint. Description: ${throwable.message}"
                        )
                    }
                ) {
                    // If the provider returns no logger, the safe call skips the post silently;
                    // plain messages ask for immediate sending, unlike performance events.
                    RemoteLoggerProvider.logger()?.logRequest(
                        message = logText,
                        level = logLevel,
                        immediate = true,
                    )
                }
            }
            // Checked independently of the remote branch, so local output does not depend on
            // remote logging being enabled.
            if (nativeLogger.canLog(logLevel)) {
                nativeLogger.log(logLevel, context, message)
            }
        }
    }

    fun logPerformance(
        context: Context,
        event: String,
        forceNewId: Boolean = false,
        resetPreferences: Boolean = false,
        timestamp: Double? = null,
        logLevel: LogLevel = LogLevel.INFORMATION,
        userPreferences: UserPreferences = UserPreferences(context),
    ) {
        // Below the minimum level nothing happens at all, not even creating or reading a session
        // id.
        if (isLoggable(logLevel)) {
            val currentTime = OffsetDateTime.now()
            val currentId = userPreferences.sessionId()
            // A new random UUID replaces the session when forced or when the stored id is empty,
            // and it is saved at once so later events reuse it.
            val idToUse = if (forceNewId || currentId == "") {
                "${UUID.randomUUID()}".also {
                    userPreferences.setSessionId(it)
                }
            } else {
                currentId
            }
            // Without an explicit timestamp the current epoch second is used with its fraction
            // dropped, e.g. 12.7 s past a second boundary records the whole second; logged-in
            // means a non-blank access token.
            val information = PerformanceInformation(
                sessionId = idToUse,
                name = event,
                timeStamp = timestamp ?: currentTime.toEpochSecond().toDouble(),
                metricValues = PerformanceMetrics.collect(context = context),
                info = EnvironmentInfo.of(environment),
                isLoggedIn = !userPreferences.accessToken().isBlank(),
            )
            if (RemoteLogging.isEnabled(logLevel)) {
                val logText = "android-app-native-Performance data=${information.getJsonData()}"
                coroutineScope.launch(
                    CoroutineExceptionHandler { _, throwable ->
                        nativeLogger.log(
                            LogLevel.ERROR,
                            this::class.simpleName ?: "",
                            "Error posting to logger endpoint. Description: ${throwable.message}"
                        )
                    }
                ) {
                    // Performance posts pass immediate = false, in contrast to the immediate =
                    // true used by log.
                    RemoteLoggerProvider.logger()?.logRequest(
                        message = logText,
                        level = logLevel,
                        immediate = false,
                    )
                }
            }
            if (nativeLogger.canLog(logLevel)) {
                val logText = "data=${information.getJsonData()}"
                nativeLogger.log(
                    level = logLevel,
                    tag = "Performance",
                    content = logText,
                )
            }
            // Clearing runs last, after both sinks have already received this event's session id.
            if (resetPreferences) {
                userPreferences.clear()
            }
        }
    }
}
