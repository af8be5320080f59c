/*
 * Exposes the active frame processor and a sensor listener through the BitmapSource interface. On
 * construction it launches two coroutines, one collecting four combined context flows through
 * StateCollector and one collecting resultFlow through EventCollector, and then it registers the
 * sensor listener. renderFrame swaps in a new CameraFrameProcessor built from a FrameData, after
 * which label, bitmap, doubleValue and process answer from that processor, while score comes from
 * the sensor listener instead. Coroutine failures go to errorSink, and doStop unregisters the
 * sensor.
 */
package com.jallelor.sdk.core.defaults

import android.content.Context
import android.graphics.Bitmap
import com.facebook.kotlin.compilerplugins.dataclassgenerate.annotation.DataClassGenerate
import com.jallelor.sdk.core.animation2.CoroutineJobHolder
import com.jallelor.sdk.core.camera.AspectMode
import com.jallelor.sdk.core.camera.CameraSettings
import com.jallelor.sdk.core.check.SessionRequest
import com.jallelor.sdk.core.face.StateHolder
import com.jallelor.sdk.core.face2.Face
import com.jallelor.sdk.core.frame.CameraFrameProcessor
import com.jallelor.sdk.core.frame.FrameProcessor
import com.jallelor.sdk.core.frame.StyleConfig
import com.jallelor.sdk.core.sensor.SensorListener
import com.jallelor.sdk.core.state.BitmapSource
import com.jallelor.sdk.core.state.Result2
import com.jallelor.sdk.core.state.SettingsStore
import com.fenlalin.online.nhsonline.ClientConfig
import com.fenlalin.online.nhsonline.ContextHolder
import com.fenlalin.online.nhsonline.CoroutineContext2
import com.fenlalin.online.nhsonline.FlowBuilders
import com.fenlalin.online.nhsonline.FlowEmitter
import com.fenlalin.online.nhsonline.ResultChannel
import com.fenlalin.online.nhsonline.ThemeDefaults
import kotlinx.coroutines.g

internal class CaptureController(
    context: Context,
    private val settings: SettingsStore,
    private val stateHolder: Defaults.Listener,
    private val errorSink: FlowEmitter,
    private val listener: ResultChannel,
    private val primaryFlow: ContextHolder,
    private val secondaryFlow: ContextHolder,
    private val tertiaryFlow: ContextHolder,
    private val quaternaryFlow: ContextHolder,
    private val resultFlow: ClientConfig,
    scope: g,
    dispatcher: CoroutineContext2 = ThemeDefaults.primaryStyle,
) : CoroutineJobHolder(scope, dispatcher), BitmapSource {
    /**
     * Stays null until renderFrame runs, so label, bitmap, doubleValue and process all return null
     * before the first frame.
     */
    internal var currentFrame: FrameProcessor? = null
    /**
     * Registered at the end of init and unregistered in doStop, so score is read from it
     * independently of currentFrame.
     */
    private val frameProcessor = SensorListener(context)
    override val label: String?
        get() = currentFrame?.label
    /**
     * Unlike the other overrides, this is never null and does not wait for renderFrame.
     */
    override val score: Float get() = frameProcessor.lastValue
    override val bitmap: Bitmap?
        get() = currentFrame?.bitmap
    override val doubleValue: Double?
        get() = currentFrame?.doubleValue

    /**
     * Property initialisers and init blocks run in text order, so this is set before the
     * coroutines launched in init start.
     */
    private val innerLink = RectListener(this)

    /**
     * Delegates to the latest processor; before renderFrame has run, the bitmap is not analysed
     * and null is returned.
     */
    override fun process(bitmap: Bitmap, state: Face?): StateHolder? {
        return currentFrame?.analyze(bitmap, state)
    }

    /**
     * Failures from the coroutines launched here reach errorSink as Result2.Failure instead of
     * propagating.
     */
    override fun handleCoroutineException(exception: Throwable) {
        errorSink.emit(Result2.Failure(exception))
    }

    /**
     * Each call replaces the current processor; earlier state is not carried over.
     */
    private fun renderFrame(frame: FrameData) {
        val config = frame.settings.header
        val style = StyleConfig.resolveStyle(config)

        // rotation is null when frame.bounds.weight is null and is otherwise converted to Float;
        // scale and format pass through unchanged, and innerLink, built around this controller, is
        // passed as stateListener.
        currentFrame = CameraFrameProcessor(
            settings = settings,
            aspectMode = frame.format,
            headers = config,
            stateListener = innerLink,
            statusListener = stateHolder,
            scale = frame.scale,
            rotation = frame.bounds.weight?.toFloat(),
            appearance = style,
        )
    }

    init {
        launch {
            // Flows are passed in the order primary, secondary, quaternary, tertiary, and that
            // position is what the combining step sees.
            FlowBuilders.combine(
                FlowBuilders.asFlow(primaryFlow),
                FlowBuilders.asFlow(secondaryFlow),
                FlowBuilders.asFlow(quaternaryFlow),
                FlowBuilders.asFlow(tertiaryFlow),
                ProgressSuspendLambda(null)
            ).collect(StateCollector(this@CaptureController))
        }

        // Collected in its own coroutine, so resultFlow events are handled independently of the
        // combined flow above.
        launch { resultFlow.collect(EventCollector(this@CaptureController)) }

        // Started after both collectors are launched; doStop stops it.
        frameProcessor.register()
    }

    /**
     * Only the sensor listener is released here; currentFrame keeps its last processor.
     */
    override fun doStop() {
        frameProcessor.unregister()
    }

    /**
     * Input to renderFrame: settings.header supplies both the headers and the resolved style,
     * format becomes aspectMode, and bounds.weight becomes the rotation.
     */
    @DataClassGenerate
    data class FrameData(
        val settings: SessionRequest,
        val scale: Float,
        val format: AspectMode,
        val bounds: CameraSettings,
    )
}
