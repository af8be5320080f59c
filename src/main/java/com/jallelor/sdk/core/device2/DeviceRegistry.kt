/*
 * Identifies the running Android device by comparing its build manufacturer, model and hardware
 * with the entries from DeviceListFactory, and falls back to an entry built from those same
 * values.
 */
package com.jallelor.sdk.core.device2

import android.os.Build
import com.jallelor.sdk.core.util.describe

internal class DeviceRegistry {
    /**
     * The factory runs once, on the first lookup; later lookups reuse that list.
     */
    private val devices: List<LabelledItem> by lazy(DeviceListFactory)

    fun getCurrentDevice(): LabelledItem = lookupDevice(
        manufacturer = Build.MANUFACTURER,
        model = Build.MODEL,
        hardware = Build.HARDWARE,
    )

    /**
     * Returns the known entry matching the given device (case-insensitive),
     * or a new entry without any device-specific settings.
     */
    private fun lookupDevice(
        manufacturer: String,
        model: String,
        hardware: String,
    ): LabelledItem {
        describe()
        // All three fields must match ignoring case, so "xiaomi", "mi mix 2", "QCOM" finds the
        // first entry; the earliest match in list order wins.
        val device = devices.firstOrNull { device ->
            device.manufacturer.equals(manufacturer, ignoreCase = true)
                    && device.model.equals(model, ignoreCase = true)
                    && device.hardware.equals(hardware, ignoreCase = true)
        }
        if (device != null) {
            device.describe()
            return device
        }
        describe()
        return LabelledItem(
            manufacturer = manufacturer,
            model = model,
            hardware = hardware,
        )
    }
}
