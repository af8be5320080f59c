/*
 * Wraps two nullable Rect values and compares, hashes and prints them by content, so two instances
 * holding equal rectangles, or both nulls, count as the same.
 */
package com.jallelor.sdk.core.state

import android.graphics.Rect

internal class GpaDebugOverlayRects(
    val faceRect: Rect?,
    val poseThresholdRect: Rect?
) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is GpaDebugOverlayRects) return false

        if (faceRect != other.faceRect) return false
        if (poseThresholdRect != other.poseThresholdRect) return false

        return true
    }

    override fun hashCode(): Int {
        // A null rect contributes 0, so two null rects hash to 0, and a null faceRect with pose
        // hash h gives 31*0+h = h.
        var result = faceRect?.hashCode() ?: 0
        result = 31 * result + (poseThresholdRect?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "GpaDebugOverlayRects(" +
                "faceRect=$faceRect, " +
                "poseThresholdRect=$poseThresholdRect" +
                ")"
    }
}
