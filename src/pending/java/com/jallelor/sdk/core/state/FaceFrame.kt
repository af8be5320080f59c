package com.jallelor.sdk.core.state

import android.graphics.Rect
import com.facebook.kotlin.compilerplugins.dataclassgenerate.annotation.DataClassGenerate
import com.jallelor.sdk.core.animation2.DoubleVector

/**
 * Equality and hashing compare all five properties; Rect is mutable, so changing one changes both.
 */
@DataClassGenerate
data class FaceFrame(
    val bounds: Rect,
    val cropRect: Rect,
    val quality: FaceRegion,
    val pose: DoubleVector,
    val landmarks: Landmarks
) {
    // Uses the default object representation instead of listing the properties
    override fun toString(): String = super.toString()
}
