/*
 * Turns camera captures into analyzed frames, using the latest Orientation held in valueFlow.
 * Construction starts forwarding each Orientation's frameId to frameSink. analyzeFrame renders the
 * capture into a bitmap with the current Orientation, runs the analyzer, and emits the analyzer's
 * result to resultSink. It then returns a ScanFrame, and errors from the holder's coroutines go to
 * errorSink.
 */
package com.jallelor.sdk.core.defaults

import android.content.Context
import com.jallelor.sdk.api.exception.UnexpectedErrorException
import com.jallelor.sdk.core.animation2.BitmapRenderer
import com.jallelor.sdk.core.animation2.CoroutineJobHolder
import com.jallelor.sdk.core.animation2.CoroutineTag
import com.jallelor.sdk.core.camera.CaptureFrame
import com.jallelor.sdk.core.camera.Orientation
import com.jallelor.sdk.core.state.BitmapAnalyzer
import com.jallelor.sdk.core.state.Feedback
import com.jallelor.sdk.core.state.FrameAnalyzer
import com.jallelor.sdk.core.state.Outcome
import com.jallelor.sdk.core.state.ScanFrame
import com.fenlalin.online.nhsonline.CoroutineContext2
import com.fenlalin.online.nhsonline.ContextHolder
import com.fenlalin.online.nhsonline.FlowBuilders
import com.fenlalin.online.nhsonline.FlowEmitter
import com.fenlalin.online.nhsonline.ThemeDefaults
import kotlinx.coroutines.g
import kotlinx.coroutines.launch

internal class FrameLoader(
    private val context: Context,
    private val analyzer: BitmapAnalyzer,
    private val valueFlow: ContextHolder,
    private val errorSink: FlowEmitter,
    private val frameSink: FlowEmitter,
    private val resultSink: FlowEmitter,
    scope: g,
    coroutineContext: CoroutineContext2 = ThemeDefaults.primaryStyle,
) : CoroutineJobHolder(scope, coroutineContext), FrameAnalyzer {

    override fun doStop() {
        // No op
    }

    init {
        // Starts at construction, so frame ids reach frameSink before any analyzeFrame call.
        launch {
            FlowBuilders.asFlow(valueFlow)
                .collect {
                    frameSink.emit(Feedback.FrameIdWrapper((it as Orientation).frameId))
                }
        }
    }

    /**
     * Wraps the throwable, with the context, in UnexpectedErrorException and sends it to errorSink
     * as a Failure outcome.
     */
    override fun handleCoroutineException(exception: Throwable) {
        errorSink.tryEmit(Outcome.Failure(UnexpectedErrorException(context, exception)))
    }

    override suspend fun analyzeFrame(position: Int, capture: CaptureFrame): ScanFrame? {
        return try {
            // If no Orientation is set yet, the caller gets null rather than an error.
            val frame = (valueFlow.getValue() as Orientation?) ?: return null
            val orientedCameraFrame = capture.frameAt(position)
            val frameBitmap = BitmapRenderer.render(orientedCameraFrame, frame)

            val face = analyzer.analyzeBitmap(
                frameBitmap
                    ?: throw UnexpectedErrorException(context, "Bitmap can not be null")
            )

            // The emission runs in its own coroutine, so the ScanFrame is returned without waiting
            // for resultSink.
            launch {
                CoroutineTag.of(this)
                resultSink.emit(face)
            }
            // A null analyzer result gives a PlainFrame, and any other result gives a
            // ConfiguredFrame that carries it.
            when (face) {
                null -> ScanFrame.PlainFrame(capture, frameBitmap)
                else -> ScanFrame.ConfiguredFrame(capture, frameBitmap, face)
            }
        } catch (e: UnexpectedErrorException) {
            // This exception is rethrown unchanged so the next catch does not wrap it a second
            // time.
            throw e
        } catch (e: Exception) {
            throw UnexpectedErrorException(context, e)
        }
    }
}
