package com.jallelor.sdk.core.util

import android.graphics.RectF

/** Where OvalOverlayView places its oval (the 300 x 400 reference shape). */
object OvalGeometry {
    /** Centred, 0.9 of the view's width across it, or 0.9 of its height down it where the 3:4 oval would not fit (OvalOverlayView's initial fraction). */
    fun ovalBounds(width: Int, height: Int): RectF {
        val ovalWidth = if (width * 1.2f > height) height * 0.9f * 3f / 4f else width * 0.9f
        val ovalHeight = ovalWidth * 4f / 3f
        val left = (width - ovalWidth) / 2f
        val top = (height - ovalHeight) / 2f
        return RectF(left, top, left + ovalWidth, top + ovalHeight)
    }

    /** The same bounds moved down by dy. */
    fun offset(bounds: RectF, dy: Float): RectF = RectF(bounds).apply { offset(0f, dy) }
}
