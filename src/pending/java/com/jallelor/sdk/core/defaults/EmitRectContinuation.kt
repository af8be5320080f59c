package com.jallelor.sdk.core.defaults

import android.graphics.Rect
import android.graphics.RectF
import com.jallelor.sdk.core.state.CropRect
import com.jallelor.sdk.core.state.Proximity
import com.fenlalin.online.nhsonline.CoroutineScope

/**
 * Coroutine body that publishes the crop rectangles of [SessionController], resets its
 * proximity state and, when the controller asks for it, signals completion.
 */
class EmitRectContinuation(
    private val owner: SessionController,
    private val clipRect: Rect,
    private val clipRectF: RectF,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        SessionController.cropRectFlow(owner).emit(CropRect(clipRect, clipRectF))
        // Proximity resets to false after the crop rectangle is published and before any
        // completion signal, so collectors see that order.
        SessionController.proximityFlow(owner).emit(Proximity.BooleanValue(false))
        if (SessionController.options(owner).shouldSignalCompletion()) {
            SessionController.proximityFlow(owner).emit(Proximity.CompletionSignal)
        }
    }

    companion object {
        @JvmField
        var probeCount: Int = 0

        @JvmField
        var cachedFreeMemory: Int = 0

        // Refreshes the cached free-memory figure only once every 8564930 calls.
        @JvmStatic
        fun sampleFreeMemory(): Int {
            // The first call, at count 0, reads memory. Calls 2 through 8564930 return the cached
            // value, and call 8564931 samples again.
            val i = probeCount % 8_564_930
            probeCount++
            if (i != 0) return cachedFreeMemory
            cachedFreeMemory = Runtime.getRuntime().freeMemory().toInt()
            return cachedFreeMemory
        }
    }
}
