/*
 * Turns each (size, orientation, optional size) triple into an OverlayRectPair and emits it to the
 * presenter's qualityState. It returns the suspension marker when that emit suspends, and Unit
 * otherwise.
 */
package com.jallelor.sdk.core.defaults

import android.graphics.Rect
import android.util.Size
import com.jallelor.sdk.core.camera.Orientation
import com.jallelor.sdk.core.state.OverlayRectPair
import com.fenlalin.online.nhsonline.CoroutineIntrinsics
import com.fenlalin.online.nhsonline.Continuation
import com.fenlalin.online.nhsonline.FlowCollector2
import com.fenlalin.online.nhsonline.ValueTriple
import kotlin.Unit

class PreviewRectCollector(private val f: CaptureFlowPresenter) : FlowCollector2 {
    override fun emit(value: Any?, continuation: Continuation<*>): Any? {
        val triple = value as ValueTriple<*, *, *>
        val component2 = triple.component2()
        var component3 = triple.component3() as Size?
        if (component3 == null) {
            // Fall back to the screen size
            val displayMetrics = f.context.resources.displayMetrics
            // Uses the display's current pixel width and height, so a 1080 x 2400 screen gives
            // Size(1080, 2400).
            component3 = Size(displayMetrics.widthPixels, displayMetrics.heightPixels)
        }
        val size = component3
        val orientation = component2 as Orientation
        val size2 = triple.component1() as Size
        // In landscape the first rect keeps the size's width and height; otherwise they are
        // swapped, so 1920x1080 in portrait gives Rect(0, 0, 1080, 1920).
        val emitted = f.qualityState.emit(OverlayRectPair(
                if (orientation.isLandscape())
                    Rect(0, 0, size2.width, size2.height)
                else
                    Rect(0, 0, size2.height, size2.width),
                Rect(0, 0, size.width, size.height)) as Any, continuation)
        if (emitted === CoroutineIntrinsics.coroutineSuspended()) {
            return emitted
        }
        return Unit
    }
}
