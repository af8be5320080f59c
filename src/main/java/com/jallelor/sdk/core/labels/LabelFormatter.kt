package com.jallelor.sdk.core.labels

import com.jallelor.sdk.core.device2.LabelledItem

/** The device's labels the session sends as its features (defaults/ClientSession). */
object LabelFormatter {
    @JvmStatic
    fun format(item: LabelledItem): Array<String> = arrayOf(
        "manufacturer:${item.manufacturer}",
        "model:${item.model}",
        "hardware:${item.hardware}",
    )
}
