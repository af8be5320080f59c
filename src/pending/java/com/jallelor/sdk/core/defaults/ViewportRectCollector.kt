package com.jallelor.sdk.core.defaults

import android.graphics.Rect
import android.util.Size
import com.jallelor.sdk.core.camera.Orientation
import com.jallelor.sdk.core.state.OverlayRectPair
import com.fenlalin.online.nhsonline.FlowCollector2
import com.fenlalin.online.nhsonline.ValueTriple

/**
 * Turns each preview size, orientation and optional viewport size into overlay rects anchored at
 * (0, 0).
 */
class ViewportRectCollector(private val session: SessionController) : FlowCollector2<ValueTriple<Size, Orientation, Size?>> {

    override suspend fun emit(value: ValueTriple<Size, Orientation, Size?>) {
        // Without a known viewport size the display size is used instead
        val viewportSize = value.third ?: session.context.resources.displayMetrics.let { Size(it.widthPixels, it.heightPixels) }
        // Preview width and height are swapped unless the orientation reports landscape
        val previewRect = if (value.second.isLandscape) {
            Rect(0, 0, value.first.width, value.first.height)
        } else {
            // A 1920x1080 preview that is not landscape gives a 1080 wide, 1920 tall rect.
            Rect(0, 0, value.first.height, value.first.width)
        }
        val viewportRect = Rect(0, 0, viewportSize.width, viewportSize.height)
        session.overlayCollector.emit(OverlayRectPair(previewRect, viewportRect))
    }
}
