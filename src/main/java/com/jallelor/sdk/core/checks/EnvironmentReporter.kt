/*
 * Writes an environment string into each outgoing JSON message, read from private shared
 * preferences under "environment" and defaulting to "native"; the sensor is built with only the
 * Connected event as its states.
 */
package com.jallelor.sdk.core.checks

import android.content.Context
import com.jallelor.sdk.core.source.ConnectionEvent
import org.json.JSONObject

internal class EnvironmentReporter(
    private val context: Context
) : JsonSensor("environment", setOf(ConnectionEvent.Connected)) {
    override fun onMessage(message: JSONObject) = putEnvironment(message)

    private fun putEnvironment(json: JSONObject) {
        json.put(name, getEnvironment())
    }

    private fun getEnvironment(): String {
        val sharedPreferences =
            context.getSharedPreferences("jallelor_environment_prefs", Context.MODE_PRIVATE)
        // The elvis fallback covers a null return, so the value put is never null.
        return sharedPreferences.getString("environment", "native") ?: "native"
    }
}
