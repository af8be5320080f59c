package com.jallelor.sdk.core.timing

import android.graphics.Rect

/** The capture's target (its size and the pizza-slice region), as telemetry reports it under "la_target". */
data class TargetRegion(
    val targetSize: Rect,
    val pizzaSliceRegion: Int,
    val pizzaSize: Int,
)
