/*
 * Turns the current camera frame into PNG bytes and publishes them as feedback. initialize reads a
 * CaptureFrame from frameSource and an Orientation from configSource, then passes both to
 * BitmapRenderer.dispatch. It compresses the returned Bitmap, records the frame id with recorder,
 * and emits the bytes on frameFlow. Exceptions from the coroutine go to errorSink.
 */
package com.jallelor.sdk.core.defaults

import android.content.Context
import android.graphics.Bitmap
import com.jallelor.sdk.api.exception.UnexpectedErrorException
import com.jallelor.sdk.core.animation.RandomPathLambda
import com.jallelor.sdk.core.animation2.BitmapRenderer
import com.jallelor.sdk.core.animation2.CoroutineJobHolder
import com.jallelor.sdk.core.camera.CaptureFrame
import com.jallelor.sdk.core.camera.Orientation
import com.jallelor.sdk.core.capture.IfProvider
import com.jallelor.sdk.core.state.Feedback
import com.jallelor.sdk.core.state.FrameData
import com.jallelor.sdk.core.state.Initializer
import com.jallelor.sdk.core.state.Outcome
import com.fenlalin.online.nhsonline.ContextHolder
import com.fenlalin.online.nhsonline.CoroutineContext2
import com.fenlalin.online.nhsonline.FlowCollector
import com.fenlalin.online.nhsonline.ThemeDefaults
import java.io.ByteArrayOutputStream
import kotlinx.coroutines.g

internal class SnapshotEmitter(
    private val context: Context,
    private val recorder: IfProvider,
    private val frameFlow: FlowCollector<Feedback.Payload>,
    private val errorSink: FlowCollector<Outcome>,
    private val frameSource: ContextHolder,
    private val configSource: ContextHolder,
    scope: g,
    ctx: CoroutineContext2 = ThemeDefaults.getPrimaryStyle()
) : CoroutineJobHolder(scope, ctx), Initializer {

    /**
     * The original exception is wrapped with the context in UnexpectedErrorException and delivered
     * as an Outcome.Failure, so failures reach errorSink rather than frameFlow.
     */
    override fun handleCoroutineException(exception: Throwable) {
        errorSink.tryEmit(Outcome.Failure(UnexpectedErrorException(context, exception)))
    }

    /**
     * Nothing to release, since every value built in initialize is local to a single call.
     */
    override fun doStop() { }

    /**
     * When frameSource holds null, nothing is rendered, recorded or emitted; a value of any other
     * type makes the cast throw.
     */
    override suspend fun initialize() {
        (frameSource.value as CaptureFrame?)?.let { captureFrame ->
            val out = ByteArrayOutputStream()

            // Arguments for the renderer: frame image, orientation and horizontal flip flag.
            val renderArgs = arrayOf<Any?>(
                captureFrame.image,
                configSource.value as Orientation?,
                false
            )
            val firstKey = RandomPathLambda.opaqueValue()
            val secondKey = RandomPathLambda.opaqueValue()
            // The result is cast to a nullable Bitmap, so a null result skips the rest of the
            // frame.
            val sourceBitmap = BitmapRenderer.dispatch(
                firstKey,
                RandomPathLambda.opaqueValue(),
                renderArgs,
                secondKey,
                1257653635,
                -1257653633,
                RandomPathLambda.opaqueValue()
            ) as Bitmap?

            // Guard against null: if rendering fails we silently skip this frame.
            sourceBitmap?.let { nonNullBitmap ->
                nonNullBitmap.compress(Bitmap.CompressFormat.PNG, 100, out)

                // The frame id is recorded only once a bitmap exists and has been compressed, just
                // before its bytes are emitted.
                recorder.record(captureFrame.frameId)
                frameFlow.emit(Feedback.Payload(FrameData(out.toByteArray())))
            }
        }
    }
}
