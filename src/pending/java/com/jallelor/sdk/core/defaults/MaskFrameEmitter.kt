/*
 * Renders a bitmap from the current mask state and a captured frame, then emits it through the
 * controller's event sink. It is a suspend lambda whose label tracks progress. invoke builds a
 * fresh instance for each run and starts it in state 0, and state 1 only rethrows a failure passed
 * in by the resumed emit. The companion holds a shared counter and a cached uptime, which
 * nextTimestamp reads and refreshes.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.jallelor.sdk.core.defaults

import android.graphics.Bitmap
import android.os.SystemClock
import com.jallelor.sdk.core.animation.RandomPathLambda
import com.jallelor.sdk.core.animation2.BitmapRenderer
import com.jallelor.sdk.core.camera.CaptureFrame
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlinx.coroutines.CoroutineScope

internal class MaskFrameEmitter(
    private val processor: FloatController,
    private val frame: CaptureFrame,
    completion: Continuation<Any?>?
) : SuspendLambda(2, completion), Function2<CoroutineScope, Continuation<Unit>, Any?> {
    private var label: Int = 0

    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> {
        return MaskFrameEmitter(processor, frame, completion as Continuation<Any?>)
    }

    override fun invoke(scope: CoroutineScope, completion: Continuation<Unit>): Any? {
        return (create(scope, completion as Continuation<Any?>) as MaskFrameEmitter).invokeSuspend(Result.success(Unit)) as Any?
    }

    public override fun invokeSuspend(result: Result<Any?>): Any? {
        when (label) {
            0 -> {
                result.getOrThrow()
                // A null mask value ends the run at once with Unit, before the label changes, so
                // nothing is rendered or emitted.
                val value = processor.getMaskState().value ?: return Unit
                val emitter = processor.getOnEvents()
                val args = arrayOf<Any?>(frame.io(), value)
                val arg4 = RandomPathLambda.getRandomSeed()
                val arg5 = RandomPathLambda.getRandomSeed()
                val arg6 = RandomPathLambda.getRandomSeed()
                val arg7 = RandomPathLambda.getRandomSeed()
                // The seeds go in the order 4, 6, args, 5, then the two constants and seed 7. The
                // result is cast to Bitmap, so any other return type throws ClassCastException.
                val bitmap = BitmapRenderer.render(
                    arg4, arg6, args, arg5, -163137861,
                    163137862, arg7
                ) as Bitmap
                label = 1
                // Emits the rendered frame; a suspended emit resumes this lambda in state 1
                if ((suspend { emitter.emit(bitmap) }).startCoroutineUninterceptedOrReturn(this) === COROUTINE_SUSPENDED) {
                    return COROUTINE_SUSPENDED
                }
            }
            1 -> result.getOrThrow()
            else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
        }
        return Unit
    }

    companion object {
        @JvmField
        var callCount = 0
        @JvmField
        var lastUptimeMillis = 0

        // Refreshes the cached uptime only once every 7523899 calls
        @JvmStatic
        fun nextTimestamp(): Int {
            // This is a post-increment, so the first call sees count 0 and refreshes. Calls 1
            // through 7523898 return the cached value, and the call that sees 7523899 refreshes
            // again.
            val count = callCount++
            if (count.rem(7523899) != 0) {
                return lastUptimeMillis
            } else {
                // uptimeMillis is a Long, and toInt keeps only its low 32 bits, so the cached
                // value wraps negative after about 24.8 days of uptime.
                lastUptimeMillis = SystemClock.uptimeMillis().toInt()
                return lastUptimeMillis
            }
        }
    }
}
