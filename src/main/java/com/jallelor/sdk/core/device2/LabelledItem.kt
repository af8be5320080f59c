package com.jallelor.sdk.core.device2

import com.jallelor.sdk.core.camera.AspectMode
import com.jallelor.sdk.core.video.ColorSource

/** A device as Build names it, with the settings a known device needs (`DeviceListFactory`). */
data class LabelledItem(
    val manufacturer: String,
    val model: String,
    val hardware: String,
    val aspectMode: AspectMode? = null,
    val colorSource: ColorSource? = null,
    val scale: Double? = null,
)
