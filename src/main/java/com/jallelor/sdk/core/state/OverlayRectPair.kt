package com.jallelor.sdk.core.state

import android.graphics.Rect

/**
 * Equality and hashing compare both rects by coordinates; toString keeps identity form.
 */
internal data class OverlayRectPair(val faceRect: Rect, val poseRect: Rect) {

    // Keeps the default identity-based representation instead of the generated one
    override fun toString(): String = super.toString()
}
