/*
 * Resolves a rectangle by unpacking an OverlayRectPair into its two rectangles and passing them,
 * with a ScanConfig, to ArrayDispatcher.resolveRect. It also reports an object's runtime simple
 * class name.
 */
package com.jallelor.sdk.core.animation2

import android.graphics.Rect
import com.jallelor.sdk.core.state.OverlayRectPair

object RectResolver {

    private fun resolveRect(rect: Rect, cf: OverlayRectPair, dynamicBounds: ArrayDispatcher.ScanConfig): Rect {
        // The pair's rectangles are passed in first-then-second order, matching the delegated
        // call's parameters.
        val firstRect = OverlayRectPair.firstRect(cf)
        val secondRect = OverlayRectPair.secondRect(cf)
        return ArrayDispatcher.resolveRect(rect, firstRect, secondRect, dynamicBounds)
    }

    private fun getSimpleClassName(obj: Any): String = run {
        obj::class.java.simpleName
    }

    @JvmStatic
    fun simpleNameOf(obj: Any): String {
        return getSimpleClassName(obj)
    }

    @JvmStatic
    fun resolveBounds(rect: Rect, cf: OverlayRectPair, dynamicBounds: ArrayDispatcher.ScanConfig): Rect {
        return resolveRect(rect, cf, dynamicBounds)
    }
}
