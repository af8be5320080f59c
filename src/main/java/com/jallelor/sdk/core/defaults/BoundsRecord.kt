/*
 * Holds one frame's id, time, validity flag and bounds rectangle; the bounds may be null.
 */
package com.jallelor.sdk.core.defaults

import android.graphics.RectF
import com.facebook.kotlin.compilerplugins.dataclassgenerate.annotation.DataClassGenerate

@DataClassGenerate
internal data class BoundsRecord(
    val frameId: Long,
    val frameTime: Long,
    val valid: Boolean,
    val bounds: RectF?,
)
