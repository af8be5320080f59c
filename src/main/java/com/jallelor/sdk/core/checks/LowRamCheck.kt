/*
 * Reports whether the device is flagged as low-RAM, and registers only for the Connected event.
 */
package com.jallelor.sdk.core.checks

import android.app.ActivityManager
import android.content.Context
import com.jallelor.sdk.core.source.ConnectionEvent
import org.json.JSONObject

class LowRamCheck(context: Context) :
    JsonSensor("low_ram", setOf(ConnectionEvent.Connected)) {

    /**
     * as? gives null if the service is not an ActivityManager, and that null case makes the check
     * report false below.
     */
    private val activityManager =
        context.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager

    override fun onMessage(subject: JSONObject) {
        subject.putLowRam()
    }

    private fun JSONObject.putLowRam() {
        put(name, activityManager?.isLowRamDevice ?: false)
    }
}
