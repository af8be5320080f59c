/*
 * Writes the device's charging state, as a boolean under the sensor name, into each JSON message.
 */
package com.jallelor.sdk.core.checks

import android.content.Context
import android.os.BatteryManager
import org.json.JSONObject

class BatteryChargingSensor(context: Context) : JsonSensor("battery_charging") {
    private val batteryManager: BatteryManager? = context
            .getSystemService(Context.BATTERY_SERVICE) as? BatteryManager

    override fun onMessage(value: JSONObject) {
        value.put(name, isCharging)
    }

    /**
     * A missing battery service reads as not charging.
     */
    private val isCharging: Boolean get() = batteryManager?.isCharging ?: false
}
