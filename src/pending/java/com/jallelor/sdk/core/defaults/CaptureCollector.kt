/*
 * Wraps a capture frame in a three-argument suspend lambda whose body runs at once: each invoke
 * builds a fresh instance carrying the frame, calls ay1.e(), and hands that same frame straight
 * back.
 */
package com.jallelor.sdk.core.defaults

import com.jallelor.sdk.core.camera.CaptureFrame
import com.fenlalin.online.nhsonline.Continuation
import com.fenlalin.online.nhsonline.SuspendLambda
import com.fenlalin.online.nhsonline.ay1

internal class CaptureCollector : SuspendLambda, Function3<Boolean, CaptureFrame, Continuation<in CaptureFrame>?, Any?> {
    private var frame: Any? = null
    private var label: Int = 0

    constructor(completion: Continuation<*>?) : super(3, completion)

    override fun invoke(p1: Boolean, p2: CaptureFrame, p3: Continuation<in CaptureFrame>?): Any? {
        // A new instance per call keeps each frame separate, and the Boolean argument is never
        // read.
        return CaptureCollector(p3).also { it.frame = p2 }
                .invokeSuspend(Unit)
    }

    companion object {
        private fun startCollection(frame: CaptureFrame, continuation: Continuation<in CaptureFrame>?): Any? {
            return CaptureCollector(continuation).also { it.frame = frame }
                .invokeSuspend(Unit)
        }
    }

    override fun invokeSuspend(`$result`: Any): Any? {
        ay1.e()
        return frame as CaptureFrame?
    }
}
