package com.jallelor.sdk.core.defaults

import android.graphics.Rect
import com.jallelor.sdk.core.capture.events.CaptureStarted
import com.jallelor.sdk.core.frame.FrameProcessor
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Forwards frame-processing callbacks to [CaptureController] by launching
 * coroutines in the controller's scope.
 */
class RectListener(
    private val owner: CaptureController,
) : FrameProcessor.ProcessCallback {

	/**
	 * CaptureStarted goes to lifecycle, while listener receives only rects.
	 */
	override fun onStart() { owner.launch { owner.lifecycle.emit(CaptureStarted) } }

   override fun onRect(rect: Rect) {
	    // The callback cannot suspend, so each rect is emitted in its own coroutine, and this call
	    // returns without waiting.
	    owner.launch { owner.listener.emit(rect) }
   }

   // The stop work is a prebuilt coroutine body; it is launched as the scope's block.
   @Suppress("UNCHECKED_CAST")
   override fun onStop() { owner.launch(block = CollectSuspendLambda(owner, false, null) as suspend CoroutineScope.() -> Unit) }
}
