/*
 * Routes camera events through a face-capture flow that first fixes a target region and then
 * counts steps as the face moves toward it. The init block configures frame buffering and launches
 * one coroutine. That coroutine collects events from the CameraController and sends each Frame to
 * handleFrame and each Sample to handleSample, one at a time. Frames are mapped into the
 * face-bounds space. While no target exists, evaluateFirstFace builds one from the first face that
 * clears the image edges; after that, evaluateFace measures progress against it. The handlers
 * share the mutable step counter and target; only playTone increments step and target is assigned
 * once, while every frame ends in publishStatus and doStop shuts the collaborators down.
 */
package com.jallelor.sdk.core.defaults

import android.content.Context
import android.graphics.Point
import android.graphics.Rect
import android.graphics.RectF
import android.media.ToneGenerator
import com.jallelor.sdk.api.exception.UnexpectedErrorException
import com.jallelor.sdk.core.capture.ResultObserver
import com.jallelor.sdk.core.check.SessionRequest
import com.jallelor.sdk.core.config.ScanConfig
import com.jallelor.sdk.core.detection.DetectedFace
import com.jallelor.sdk.core.events.ZoneEvent
import com.jallelor.sdk.core.face.FaceStatus
import com.jallelor.sdk.core.network.model.proto.ClientLuxOuterClass
import com.jallelor.sdk.core.state.CameraController
import com.jallelor.sdk.core.state.CameraEvent
import com.jallelor.sdk.core.state.FaceBounds
import com.jallelor.sdk.core.state.FaceRegion
import com.jallelor.sdk.core.state.FaceTarget
import com.jallelor.sdk.core.state.FrameBatchFetcher
import com.jallelor.sdk.core.state.FrameProcessor
import com.jallelor.sdk.core.state.GeometryKeys
import com.jallelor.sdk.core.state.RegionCalculator
import com.jallelor.sdk.core.state.Sampler
import com.jallelor.sdk.core.state.Session
import com.jallelor.sdk.core.state.SettingsStore
import com.jallelor.sdk.core.state.TargetShape
import com.jallelor.sdk.core.defaults.TraceSegment
import com.jallelor.sdk.core.support.BoundsKeys
import com.jallelor.sdk.core.targets.TargetKeys
import com.jallelor.sdk.core.tracking.FaceKeys
import com.jallelor.sdk.core.animation2.CoroutineJobHolder
import com.jallelor.sdk.core.util.Geometry
import com.jallelor.sdk.core.util.LogTag
import com.jallelor.sdk.core.util.Vector
import com.jallelor.sdk.core.vectors.VectorKeys
import com.fenlalin.online.nhsonline.ContextDispatcher
import com.fenlalin.online.nhsonline.DispatcherProvider
import com.fenlalin.online.nhsonline.ValueStream
import kotlinx.coroutines.launch
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min

/**
 * Turns camera events into face statuses during a capture.
 *
 * The first usable face fixes a target region; later frames are measured against that target.
 * Each completed step plays a short tone, and statuses and progress go to the [CameraController].
 *
 * @property context Android context, used when reporting unexpected errors.
 * @property settingsStore Settings that enable the tone and override configured flags.
 * @property samplerSource Decides whether a sample is accepted before a target exists.
 * @property sceneFactory Calculates the face region of the first usable face.
 * @property traceSegmentSource Buffers frames that can be fetched later.
 * @property forwardLambda Post-processes face statuses and reports progress.
 * @property cameraController Receives statuses, overlays and progress, and supplies the events.
 * @property sessionRepository Stopped together with the other components.
 * @property sessionRequest Supplies the scan configuration.
 * @property resultObserver Receives the face zone of the chosen target.
 */
class EventRouter private constructor(
    private val context: Context,
    private val settingsStore: SettingsStore,
    private val samplerSource: Sampler,
    private val sceneFactory: RegionCalculator,
    private val traceSegmentSource: TraceSegment,
    private val forwardLambda: FrameProcessor,
    private val cameraController: CameraController,
    private val sessionRepository: Session,
    private val sessionRequest: SessionRequest,
    private val resultObserver: ResultObserver,
    scope: kotlinx.coroutines.g,
    dispatcher: ContextDispatcher = DispatcherProvider.provide()
) : CoroutineJobHolder(scope, dispatcher), FrameBatchFetcher {

    /**
     * Count of completed steps. Only playTone increments it and nothing resets it, so it grows
     * from 0 for the life of this router. It is compared with the configured step count to pick
     * the final tone and to return FINISHED.
     */
    private var step = 0
    /**
     * Null until evaluateFirstFace accepts a face. It is never cleared afterwards, which switches
     * frames to evaluateFace and stops sample submission in handleSample.
     */
    private var target: FaceTarget? = null
    /**
     * Passed to cameraController.events when the collector starts in init.
     */
    private val eventCapacity = 3
    /**
     * Scan configuration read once from sessionRequest at construction. It is declared before
     * totalSteps and minFrames because Kotlin runs property initializers in declaration order, and
     * both of those read it.
     */
    private val config: ScanConfig = run {
        val first = ConfigKeys.seed()
        val second = ConfigKeys.seed()
        val third = ConfigKeys.seed()
        SessionRequest.dispatch(ConfigKeys.seed(), first, second, -2057117186, third, 2057117188,
            arrayOf<Any?>(sessionRequest)) as ScanConfig
    }
    /**
     * Integer read from config and passed to forwardLambda as the step total. playTone and
     * evaluateFace repeat the same config call when they compare against step.
     */
    private val totalSteps: Int = run {
        val first = CameraEvent.Frame.seed()
        val second = CameraEvent.Frame.seed()
        ScanConfig.dispatch(arrayOf<Any?>(config), CameraEvent.Frame.seed(), second, CameraEvent.Frame.seed(),
            first, 345815705, -345815702) as Int
    }
    /**
     * Integer from config, raised to at least 1 by max, so a configured 0 or negative value
     * reaches forwardLambda.process as 1.
     */
    private val minFrames: Int = run {
        val first = CameraEvent.Frame.seed()
        val second = CameraEvent.Frame.seed()
        max(1, ScanConfig.dispatch(arrayOf<Any?>(config), CameraEvent.Frame.seed(), second,
            CameraEvent.Frame.seed(), first, -520047344, 520047356) as Int)
    }
    /**
     * Created during construction, once settingsStore is available. It is null when tones are
     * disabled or construction failed; in that case playTone still advances step but plays
     * nothing.
     */
    private val toneGenerator: ToneGenerator? = createToneGenerator()
    /**
     * Assigned in init before the collector is launched, because handleFrame reads its current
     * value on every frame.
     */
    private val faceBounds: ValueStream<*>

    /**
     * Runs after all property initializers above, so config, totalSteps and toneGenerator already
     * exist when the event collector starts.
     */
    init {
        // A Float read from the config is scaled by 1000 into a Long of milliseconds, truncating
        // the fraction. For example, 2.5 becomes 2500 and 0.0015 becomes 1.
        val durationMs = ((run {
            val currentConfig = run {
                val first = ConfigKeys.seed()
                val second = ConfigKeys.seed()
                val third = ConfigKeys.seed()
                SessionRequest.dispatch(ConfigKeys.seed(), first, second, -2057117186, third, 2057117188,
                    arrayOf<Any?>(sessionRequest)) as ScanConfig
            }
            val first = CameraEvent.Frame.seed()
            val second = CameraEvent.Frame.seed()
            ScanConfig.dispatch(arrayOf<Any?>(currentConfig), CameraEvent.Frame.seed(), second,
                CameraEvent.Frame.seed(), first, -53394917, 53394924) as Float
        }) * 1000.0f).toLong()
        // The buffer is configured before events start flowing, so frames later fetched through
        // fetchFrames follow these settings. The second argument is an integer from the same
        // config.
        traceSegmentSource.configure(durationMs, run {
            val currentConfig = run {
                val first = ConfigKeys.seed()
                val second = ConfigKeys.seed()
                val third = ConfigKeys.seed()
                SessionRequest.dispatch(ConfigKeys.seed(), first, second, -2057117186, third, 2057117188,
                    arrayOf<Any?>(sessionRequest)) as ScanConfig
            }
            val first = CameraEvent.Frame.seed()
            val second = CameraEvent.Frame.seed()
            ScanConfig.dispatch(arrayOf<Any?>(currentConfig), CameraEvent.Frame.seed(), second,
                CameraEvent.Frame.seed(), first, -1292868405, 1292868421) as Int
        })
        faceBounds = cameraController.faceBounds
        // A single coroutine collects all events, so step and target change strictly in event
        // order. While a handler suspends, the next event waits.
        launch {
            cameraController.events(eventCapacity).collect { event ->
                when (event) {
                    is CameraEvent.Frame -> handleFrame(event)
                    is CameraEvent.Sample -> handleSample(event)
                }
            }
        }
    }

    /**
     * Stops the buffer, the processor, the controller and the session in that order, then releases
     * the tone generator's audio resources. The null-safe call covers the case where no generator
     * was created.
     */
    override fun doStop() {
        traceSegmentSource.stop()
        forwardLambda.stop()
        cameraController.stop()
        sessionRepository.stop()
        toneGenerator?.release()
    }

    override fun handleCoroutineException(throwable: Throwable) {
        // Any exception reported from the event coroutine is wrapped together with the context and
        // passed to the controller as an error.
        cameraController.onError(UnexpectedErrorException(context, throwable))
    }

    /**
     * Delegates to the trace buffer configured in init, passing the since value.
     */
    override suspend fun fetchFrames(since: Long, force: Boolean): List<BufferedFrame> =
        traceSegmentSource.framesSince(since)

    /** Returns a tone generator when tones are enabled and one can be created, else null. */
    private fun createToneGenerator(): ToneGenerator? {
        // The setting is read only once, at construction, so changing it later neither creates nor
        // removes a generator.
        if (settingsStore.isToneEnabled) {
            return try {
                // Volume 100 is the top of ToneGenerator's 0 to 100 range.
                ToneGenerator(3, 100)
            } catch (e: Exception) {
                // A construction failure is swallowed, so capture continues without sound.
                null
            }
        }
        return null
    }

    /** Advances one step and plays a tone; the last step gets a different tone. */
    private fun playTone() {
        // Step is incremented before the tone is chosen, so the tone reflects the step just
        // reached. With a step count of 3, successive calls reach 1 and 2 with tone 10, then 3
        // with tone 0.
        step++
        run {
            val first = ClientLuxOuterClass.seed()
            val second = ClientLuxOuterClass.seed()
            val third = ClientLuxOuterClass.seed()
            LogTag.dispatch(ClientLuxOuterClass.seed(), second, first, arrayOf<Any?>(this), third, -1641347685,
                1641347685) as String
        }
        val currentStep = step
        val generator = toneGenerator
        if (generator != null) {
            // Compares against the same config value as totalSteps. Only the call that lands
            // exactly on it picks tone 0.
            val tone = if (currentStep == run {
                    val first = CameraEvent.Frame.seed()
                    val second = CameraEvent.Frame.seed()
                    ScanConfig.dispatch(arrayOf<Any?>(config), CameraEvent.Frame.seed(), second,
                        CameraEvent.Frame.seed(), first, 345815705, -345815702) as Int
                }) 0 else 10
            // Each tone lasts 50 milliseconds.
            generator.startTone(tone, 50)
        }
    }

    private fun reportZone(rect: Rect, zone: FaceRegion.Zone) {
        // The event carries the zone's name and the total number of Zone constants, not the zone's
        // ordinal.
        resultObserver.report(ZoneEvent(rect, zone.name, FaceRegion.Zone.values().size))
    }

    private suspend fun handleSample(event: CameraEvent.Sample) {
        // Samples are offered only while no target exists. Once evaluateFirstFace sets one, this
        // block is skipped for the rest of the session.
        if (target == null) {
            val samplingEnabled = run {
                val first = ConfigKeys.seed()
                val second = ConfigKeys.seed()
                val third = ConfigKeys.seed()
                SessionRequest.dispatch(ConfigKeys.seed(), first, second, -1741638773, third, 1741638773,
                    arrayOf<Any?>(sessionRequest)) as Boolean
            }
            // Both the request flag and the sampler check must pass; when the flag is false, &&
            // skips the sampler entirely.
            if (samplingEnabled && Sampler.Checks.accepts(samplerSource, event.sample)) {
                cameraController.submitSample(event.sample)
            }
        }
        // The settings override short-circuits the config lookup: when isConfigOverridden is true,
        // the config Boolean is never read and progress is reported.
        val progressEnabled = settingsStore.isConfigOverridden || run {
            val currentConfig = run {
                val first = ConfigKeys.seed()
                val second = ConfigKeys.seed()
                val third = ConfigKeys.seed()
                SessionRequest.dispatch(ConfigKeys.seed(), first, second, -2057117186, third, 2057117188,
                    arrayOf<Any?>(sessionRequest)) as ScanConfig
            }
            val first = CameraEvent.Frame.seed()
            val second = CameraEvent.Frame.seed()
            ScanConfig.dispatch(arrayOf<Any?>(currentConfig), CameraEvent.Frame.seed(), second,
                CameraEvent.Frame.seed(), first, 504078868, -504078868) as Boolean
        }
        if (progressEnabled) {
            // Reports the current step against totalSteps. Until the first target is fixed, step
            // is still 0.
            forwardLambda.onProgress(step, totalSteps)
        }
        // Always called last, whether or not the sample was submitted or progress reported.
        // Because the collector is sequential, the next event waits until this returns.
        cameraController.awaitNext()
    }

    private suspend fun handleFrame(frame: CameraEvent.Frame) {
        // Pixel bounds of the frame image, anchored at the origin. Dividing Float coordinates by
        // these Int sizes is float division, so a zero-sized image gives Infinity or NaN rather
        // than an exception.
        val imageRect = Rect(0, 0, frame.image.width, frame.image.height)
        // Floating-point face rectangle in image pixels, taken from the detector result.
        val faceRect = run {
            val args = arrayOf<Any?>(frame.detectedFace)
            val first = FaceKeys.seed()
            val second = FaceKeys.seed()
            val third = FaceKeys.seed()
            DetectedFace.dispatch(FaceKeys.seed(), args, second, third, first, -844762808, 844762811) as RectF
        }
        // Face rectangle relative to the image size
        val normalizedFace = RectF(
            faceRect.left / imageRect.width(),
            faceRect.top / imageRect.height(),
            faceRect.right / imageRect.width(),
            faceRect.bottom / imageRect.height()
        )
        // NO_FACE marks frames that bypass forwardLambda.process further down.
        val noFace = FaceStatus.NO_FACE
        // A null value means the controller has no bounds yet. That frame yields NO_FACE with no
        // mapping, overlay or evaluation.
        val bounds = faceBounds.value as FaceBounds?
        var status: FaceStatus
        if (bounds != null) {
            // The same detector rectangle is read again and converted to an integer Rect for
            // mapping.
            val detectedRect = run {
                val args = arrayOf<Any?>(frame.detectedFace)
                val first = FaceKeys.seed()
                val second = FaceKeys.seed()
                val third = FaceKeys.seed()
                DetectedFace.dispatch(FaceKeys.seed(), args, second, third, first, -844762808, 844762811) as RectF
            }
            val detectedBounds = run {
                val args = arrayOf<Any?>(detectedRect)
                val first = GeometryKeys.Source.seed()
                val second = GeometryKeys.Source.seed()
                val third = GeometryKeys.Source.seed()
                Geometry.dispatch(GeometryKeys.Source.seed(), 2017031115, -2017031113, args, third, second,
                    first) as Rect
            }
            // Rectangle taken from the current FaceBounds, used as one input of the mapping below.
            val boundsRect = run {
                val first = BoundsKeys.seed()
                val second = BoundsKeys.seed()
                FaceBounds.dispatch(first, BoundsKeys.seed(), -1063551066, BoundsKeys.seed(), second,
                    arrayOf<Any?>(bounds), 1063551068) as Rect
            }
            // Always FIT, taken from the companion. The same mode goes to both the mapping and
            // drawOverlay, so they agree.
            val mode = scaleMode
            // Geometry receives the face, the image rect, the bounds rect and the mode. The
            // resulting rect is what both evaluators measure; the normalised face only feeds the
            // edge test, the region calculation and the processor.
            val mappedRect = run {
                val args = arrayOf<Any?>(detectedBounds, imageRect, boundsRect, mode)
                val first = GeometryKeys.Source.seed()
                val second = GeometryKeys.Source.seed()
                val third = GeometryKeys.Source.seed()
                Geometry.dispatch(GeometryKeys.Source.seed(), -512094441, 512094449, args, third, second,
                    first) as Rect
            }
            // The overlay is drawn before the target is evaluated. On the frame that fixes the
            // target, the overlay therefore still receives null.
            cameraController.drawOverlay(mappedRect, bounds, target, mode)
            val currentTarget = target
            // The local copy keeps the null check stable. evaluateFirstFace is reached only while
            // target is null, so the target is built at most once.
            status = if (currentTarget == null) {
                evaluateFirstFace(frame.detectedFace, mappedRect, normalizedFace, bounds)
            } else {
                evaluateFace(mappedRect, bounds, currentTarget)
            }
        } else {
            status = noFace
        }
        // NO_FACE frames, whether from missing bounds or from a face touching the image edge, skip
        // the processor and are published unchanged.
        if (status != noFace) {
            // Same override-or-config rule as in handleSample.
            val progressEnabled = settingsStore.isConfigOverridden || run {
                val currentConfig = run {
                    val first = ConfigKeys.seed()
                    val second = ConfigKeys.seed()
                    val third = ConfigKeys.seed()
                    SessionRequest.dispatch(ConfigKeys.seed(), first, second, -2057117186, third, 2057117188,
                        arrayOf<Any?>(sessionRequest)) as ScanConfig
                }
                val first = CameraEvent.Frame.seed()
                val second = CameraEvent.Frame.seed()
                ScanConfig.dispatch(arrayOf<Any?>(currentConfig), CameraEvent.Frame.seed(), second,
                    CameraEvent.Frame.seed(), first, 504078868, -504078868) as Boolean
            }
            // The processor may replace the status. It also receives the step, totalSteps,
            // minFrames (at least 1) and another integer from the config.
            status = forwardLambda.process(frame, normalizedFace, status, step, totalSteps, minFrames,
                progressEnabled, run {
                    val currentConfig = run {
                        val first = ConfigKeys.seed()
                        val second = ConfigKeys.seed()
                        val third = ConfigKeys.seed()
                        SessionRequest.dispatch(ConfigKeys.seed(), first, second, -2057117186, third, 2057117188,
                            arrayOf<Any?>(sessionRequest)) as ScanConfig
                    }
                    val first = CameraEvent.Frame.seed()
                    val second = CameraEvent.Frame.seed()
                    ScanConfig.dispatch(arrayOf<Any?>(currentConfig), CameraEvent.Frame.seed(), second,
                        CameraEvent.Frame.seed(), first, 381925112, -381925098) as Int
                })
        }
        // Exactly one status is published per frame event, whichever branch was taken.
        cameraController.publishStatus(status)
    }

    /** Fixes the target region from the first face that lies fully inside the image. */
    private fun evaluateFirstFace(
        face: DetectedFace,
        faceRect: Rect,
        normalizedFace: RectF,
        bounds: FaceBounds
    ): FaceStatus {
        // A face touching or crossing an image edge is rejected without side effects: no tone, no
        // target, and step stays 0, so the next frame tries again.
        if (touchesEdge(normalizedFace)) {
            return FaceStatus.NO_FACE
        }
        // Centre of the mapped face. It is stored in the target as the initial centre and is also
        // used to build the shape vector.
        val faceCenter = run {
            val first = GeometryKeys.Source.seed()
            val second = GeometryKeys.Source.seed()
            val third = GeometryKeys.Source.seed()
            Geometry.dispatch(GeometryKeys.Source.seed(), -92051150, 92051157, arrayOf<Any?>(faceRect), third,
                second, first) as Vector
        }
        // FaceBounds supplies two different rectangles through separate calls. This one, also the
        // mapping input in handleFrame, goes to the calculator as the outer bounds.
        val outerBounds = run {
            val first = BoundsKeys.seed()
            val second = BoundsKeys.seed()
            FaceBounds.dispatch(first, BoundsKeys.seed(), -1063551066, BoundsKeys.seed(), second,
                arrayOf<Any?>(bounds), 1063551068) as Rect
        }
        // The calculator receives the mapped face, both bounds rectangles, the config and the
        // normalised face. It returns the region whose bounds and zone shape the target.
        val region = sceneFactory.calculate(faceRect, outerBounds, run {
            val first = BoundsKeys.seed()
            val second = BoundsKeys.seed()
            FaceBounds.dispatch(first, BoundsKeys.seed(), 474577961, BoundsKeys.seed(), second,
                arrayOf<Any?>(bounds), -474577961) as Rect
        }, config, normalizedFace)
        // A RectF derived from the region bounds and the bounds rectangle, passed with the raw
        // bounds to showFaceRegion.
        val regionInBounds = run {
            val args = arrayOf<Any?>(region.bounds, run {
                val first = BoundsKeys.seed()
                val second = BoundsKeys.seed()
                FaceBounds.dispatch(first, BoundsKeys.seed(), -1063551066, BoundsKeys.seed(), second,
                    arrayOf<Any?>(bounds), 1063551068) as Rect
            })
            val first = GeometryKeys.Source.seed()
            val second = GeometryKeys.Source.seed()
            val third = GeometryKeys.Source.seed()
            Geometry.dispatch(GeometryKeys.Source.seed(), -1226204504, 1226204514, args, third, second,
                first) as RectF
        }
        run {
            val first = ClientLuxOuterClass.seed()
            val second = ClientLuxOuterClass.seed()
            val third = ClientLuxOuterClass.seed()
            LogTag.dispatch(ClientLuxOuterClass.seed(), second, first, arrayOf<Any?>(this), third, -1641347685,
                1641347685) as String
        }
        region.bounds
        run {
            val first = BoundsKeys.seed()
            val second = BoundsKeys.seed()
            FaceBounds.dispatch(first, BoundsKeys.seed(), -1063551066, BoundsKeys.seed(), second,
                arrayOf<Any?>(bounds), 1063551068) as Rect
        }
        // The region is shown before the tone plays.
        cameraController.showFaceRegion(region.bounds, regionInBounds)
        // This is the first step: step goes from 0 to 1 here, before the target is stored.
        playTone()
        // The target rectangle is built from the region bounds and a config Double narrowed to
        // Float.
        val targetRect = run {
            val args = arrayOf<Any?>(region.bounds, (run {
                val first = CameraEvent.Frame.seed()
                val second = CameraEvent.Frame.seed()
                ScanConfig.dispatch(arrayOf<Any?>(config), CameraEvent.Frame.seed(), second,
                    CameraEvent.Frame.seed(), first, 471064964, -471064955) as Double
            }).toFloat())
            val first = GeometryKeys.Source.seed()
            val second = GeometryKeys.Source.seed()
            val third = GeometryKeys.Source.seed()
            Geometry.dispatch(GeometryKeys.Source.seed(), -710816000, 710816001, args, third, second,
                first) as Rect
        }
        // Shift the target up by 5% of the region height
        targetRect.offset(0, (region.bounds.height() * -0.05).toInt())
        // Rect.offset above changes targetRect in place, so the reported zone and the stored
        // target both hold the shifted rectangle. A region 400 px tall shifts by -20 px; toInt
        // truncates toward zero, so a 130 px region shifts by -6.
        reportZone(targetRect, region.zone)
        // Centre of the shifted target. It is combined with the face centre into the offset vector
        // that seeds the target shape.
        val targetCenter = run {
            val first = GeometryKeys.Source.seed()
            val second = GeometryKeys.Source.seed()
            val third = GeometryKeys.Source.seed()
            Geometry.dispatch(GeometryKeys.Source.seed(), -92051150, 92051157, arrayOf<Any?>(targetRect), third,
                second, first) as Vector
        }
        val centerOffset = run {
            val args = arrayOf<Any?>(targetCenter, faceCenter)
            val first = VectorKeys.seed()
            val second = VectorKeys.seed()
            val third = VectorKeys.seed()
            Vector.dispatch(VectorKeys.seed(), first, args, second, 1960641371, -1960641366, third) as Vector
        }
        // The offset is combined with config.targetVector() and wrapped in a TargetShape.
        // evaluateFace later reads that shape's vectors and its scale.
        val shapeVector = run {
            val args = arrayOf<Any?>(centerOffset, config.targetVector())
            val first = VectorKeys.seed()
            val second = VectorKeys.seed()
            val third = VectorKeys.seed()
            Vector.dispatch(VectorKeys.seed(), first, args, second, 1931245474, -1931245473, third) as Vector
        }
        val shape = TargetShape(shapeVector)
        // evaluateFace later reads this target's initial centre, shape, target rectangle and
        // initial face rectangle.
        val newTarget = FaceTarget(faceRect, targetRect, region, faceCenter, shape)
        run {
            val first = ClientLuxOuterClass.seed()
            val second = ClientLuxOuterClass.seed()
            val third = ClientLuxOuterClass.seed()
            LogTag.dispatch(ClientLuxOuterClass.seed(), second, first, arrayOf<Any?>(this), third, -1641347685,
                1641347685) as String
        }
        newTarget.initialFaceRect.toShortString()
        targetRect.toShortString()
        newTarget.region.bounds.toShortString()
        run {
            val args = arrayOf<Any?>(face)
            val first = FaceKeys.seed()
            val second = FaceKeys.seed()
            val third = FaceKeys.seed()
            DetectedFace.dispatch(FaceKeys.seed(), args, second, third, first, -844762808, 844762811) as RectF
        }.toShortString()
        run {
            val first = BoundsKeys.seed()
            val second = BoundsKeys.seed()
            FaceBounds.dispatch(first, BoundsKeys.seed(), -1063551066, BoundsKeys.seed(), second,
                arrayOf<Any?>(bounds), 1063551068) as Rect
        }.toShortString()
        run {
            val first = BoundsKeys.seed()
            val second = BoundsKeys.seed()
            FaceBounds.dispatch(first, BoundsKeys.seed(), 474577961, BoundsKeys.seed(), second,
                arrayOf<Any?>(bounds), -474577961) as Rect
        }.toShortString()
        // Stored only after every derived value exists. From now on handleFrame routes to
        // evaluateFace and handleSample stops submitting samples.
        target = newTarget
        // Offset ratio is the distance between the points of the face and the target divided by
        // the bounds width. A 50 px distance in bounds 500 px wide gives 0.1.
        val facePoint = run {
            val first = GeometryKeys.Source.seed()
            val second = GeometryKeys.Source.seed()
            val third = GeometryKeys.Source.seed()
            Geometry.dispatch(GeometryKeys.Source.seed(), -1200305018, 1200305018, arrayOf<Any?>(faceRect), third,
                second, first) as Point
        }
        val targetPoint = run {
            val first = GeometryKeys.Source.seed()
            val second = GeometryKeys.Source.seed()
            val third = GeometryKeys.Source.seed()
            Geometry.dispatch(GeometryKeys.Source.seed(), -1200305018, 1200305018, arrayOf<Any?>(targetRect),
                third, second, first) as Point
        }
        val distance = run {
            val args = arrayOf<Any?>(facePoint, targetPoint)
            val first = GeometryKeys.Source.seed()
            val second = GeometryKeys.Source.seed()
            val third = GeometryKeys.Source.seed()
            Geometry.dispatch(GeometryKeys.Source.seed(), -1293285460, 1293285464, args, third, second,
                first) as Double
        }
        val offsetRatio = distance / run {
            val first = BoundsKeys.seed()
            val second = BoundsKeys.seed()
            FaceBounds.dispatch(first, BoundsKeys.seed(), -1063551066, BoundsKeys.seed(), second,
                arrayOf<Any?>(bounds), 1063551068) as Rect
        }.width()
        // Progress starts at 0.0 together with the initial offset ratio.
        cameraController.updateProgress(0.0, offsetRatio)
        // FACE carries on into forwardLambda.process in handleFrame.
        return FaceStatus.FACE
    }

    /** Measures the face against the current target and advances the steps. */
    private fun evaluateFace(faceRect: Rect, bounds: FaceBounds, currentTarget: FaceTarget): FaceStatus {
        // Once step has reached the configured count, every later frame returns FINISHED at once,
        // with full progress and a zero offset, skipping all measurement.
        if (step >= run {
                val first = CameraEvent.Frame.seed()
                val second = CameraEvent.Frame.seed()
                ScanConfig.dispatch(arrayOf<Any?>(config), CameraEvent.Frame.seed(), second,
                    CameraEvent.Frame.seed(), first, 345815705, -345815702) as Int
            }) {
            cameraController.updateProgress(1.0, 0.0)
            return FaceStatus.FINISHED
        }
        // Centre of the mapped face, compared with the centre stored when the target was fixed.
        val faceCenter = run {
            val first = GeometryKeys.Source.seed()
            val second = GeometryKeys.Source.seed()
            val third = GeometryKeys.Source.seed()
            Geometry.dispatch(GeometryKeys.Source.seed(), -92051150, 92051157, arrayOf<Any?>(faceRect), third,
                second, first) as Vector
        }
        val centerOffset = run {
            val args = arrayOf<Any?>(faceCenter, currentTarget.initialCenter)
            val first = VectorKeys.seed()
            val second = VectorKeys.seed()
            val third = VectorKeys.seed()
            Vector.dispatch(VectorKeys.seed(), first, args, second, 1960641371, -1960641366, third) as Vector
        }
        // The configured vector is combined with the movement by the same operation that built the
        // shape from config.targetVector().
        val configVector = run {
            val first = CameraEvent.Frame.seed()
            val second = CameraEvent.Frame.seed()
            ScanConfig.dispatch(arrayOf<Any?>(config), CameraEvent.Frame.seed(), second, CameraEvent.Frame.seed(),
                first, 1584626300, -1584626294) as Vector
        }
        val alignedOffset = run {
            val args = arrayOf<Any?>(centerOffset, configVector)
            val first = VectorKeys.seed()
            val second = VectorKeys.seed()
            val third = VectorKeys.seed()
            Vector.dispatch(VectorKeys.seed(), first, args, second, 1931245474, -1931245473, third) as Vector
        }
        val shapeFirst = run {
            val first = TargetKeys.seed()
            val second = TargetKeys.seed()
            TargetShape.dispatch(TargetKeys.seed(), arrayOf<Any?>(currentTarget.shape), TargetKeys.seed(),
                549869348, first, -549869348, second) as Vector
        }
        val shapeSecond = run {
            val first = TargetKeys.seed()
            val second = TargetKeys.seed()
            TargetShape.dispatch(TargetKeys.seed(), arrayOf<Any?>(currentTarget.shape), TargetKeys.seed(),
                651431833, first, -651431828, second) as Vector
        }
        // The movement is projected using two vectors from the target shape and measured against a
        // third. Dividing by a Double from the shape gives progress; a length of 30 over 60 gives
        // 0.5.
        val projected = run {
            val args = arrayOf<Any?>(alignedOffset, shapeFirst, shapeSecond)
            val first = VectorKeys.seed()
            val second = VectorKeys.seed()
            val third = VectorKeys.seed()
            Vector.dispatch(VectorKeys.seed(), first, args, second, -169628633, 169628635, third) as Vector
        }
        val shapeThird = run {
            val first = TargetKeys.seed()
            val second = TargetKeys.seed()
            TargetShape.dispatch(TargetKeys.seed(), arrayOf<Any?>(currentTarget.shape), TargetKeys.seed(),
                372111805, first, -372111803, second) as Vector
        }
        val projectedLength = run {
            val args = arrayOf<Any?>(projected, shapeThird)
            val first = VectorKeys.seed()
            val second = VectorKeys.seed()
            val third = VectorKeys.seed()
            Vector.dispatch(VectorKeys.seed(), first, args, second, -1938526690, 1938526696, third) as Double
        }
        val progress = projectedLength / run {
            val first = TargetKeys.seed()
            val second = TargetKeys.seed()
            TargetShape.dispatch(TargetKeys.seed(), arrayOf<Any?>(currentTarget.shape), TargetKeys.seed(),
                -94511145, first, 94511148, second) as Double
        }
        // The threshold for the next step is a config Double times step, divided by the count
        // minus 1. With 1.0 and a count of 3, step 1 needs progress above 0.5.
        val stepProgress = run {
            val first = CameraEvent.Frame.seed()
            val second = CameraEvent.Frame.seed()
            ScanConfig.dispatch(arrayOf<Any?>(config), CameraEvent.Frame.seed(), second, CameraEvent.Frame.seed(),
                first, 643393573, -643393565) as Double
        } * step
        val steps = run {
            val first = CameraEvent.Frame.seed()
            val second = CameraEvent.Frame.seed()
            ScanConfig.dispatch(arrayOf<Any?>(config), CameraEvent.Frame.seed(), second, CameraEvent.Frame.seed(),
                first, 345815705, -345815702) as Int
        }
        val stepThreshold = stepProgress / (steps - 1)
        // Current width over target width. 180 against 200 gives 0.9, a deviation of 0.1, and any
        // ratio below 1.0 later means TOO_FAR_FACE.
        val sizeRatio = faceRect.width() * 1.0 / currentTarget.targetRect.width()
        val sizeDeviation = abs(1.0 - sizeRatio)
        // Ratio of current to initial face width, taken in whichever direction is at least 1.
        // Growing from 100 to 150 px gives 1.5; shrinking from 100 to 80 px gives 1.25.
        val sizeChange = max(
            faceRect.width() * 1.0 / currentTarget.initialFaceRect.width(),
            currentTarget.initialFaceRect.width() * 1.0 / faceRect.width()
        )
        // Offset ratio computed as in evaluateFirstFace, from the points of the face and the
        // stored target.
        val facePoint = run {
            val first = GeometryKeys.Source.seed()
            val second = GeometryKeys.Source.seed()
            val third = GeometryKeys.Source.seed()
            Geometry.dispatch(GeometryKeys.Source.seed(), -1200305018, 1200305018, arrayOf<Any?>(faceRect), third,
                second, first) as Point
        }
        val targetPoint = run {
            val first = GeometryKeys.Source.seed()
            val second = GeometryKeys.Source.seed()
            val third = GeometryKeys.Source.seed()
            Geometry.dispatch(GeometryKeys.Source.seed(), -1200305018, 1200305018,
                arrayOf<Any?>(currentTarget.targetRect), third, second, first) as Point
        }
        val distance = run {
            val args = arrayOf<Any?>(facePoint, targetPoint)
            val first = GeometryKeys.Source.seed()
            val second = GeometryKeys.Source.seed()
            val third = GeometryKeys.Source.seed()
            Geometry.dispatch(GeometryKeys.Source.seed(), -1293285460, 1293285464, args, third, second,
                first) as Double
        }
        val offsetRatio = distance / run {
            val first = BoundsKeys.seed()
            val second = BoundsKeys.seed()
            FaceBounds.dispatch(first, BoundsKeys.seed(), -1063551066, BoundsKeys.seed(), second,
                arrayOf<Any?>(bounds), 1063551068) as Rect
        }.width()
        // Progress shown during the steps is capped at 0.9, so 1.0 appears only when the capture
        // finishes.
        cameraController.updateProgress(min(progress, 0.9), offsetRatio)
        // At most one playTone happens per frame. The early return after an intermediate step
        // stops the same frame from also passing the last-step check.
        run stepCheck@{
            val currentStep = step
            val stepsBeforeLast = run {
                val first = CameraEvent.Frame.seed()
                val second = CameraEvent.Frame.seed()
                ScanConfig.dispatch(arrayOf<Any?>(config), CameraEvent.Frame.seed(), second,
                    CameraEvent.Frame.seed(), first, 345815705, -345815702) as Int
            }
            // Intermediate steps need only progress above the threshold. With a count of 3, this
            // applies while step is 1.
            if (currentStep < stepsBeforeLast - 1 && progress > stepThreshold) {
                playTone()
                return@stepCheck
            }
            // Reached whenever the intermediate condition fails, including when progress is too
            // low. The block below acts only when step equals the count minus 1.
            val lastStep = step
            val stepsAtLast = run {
                val first = CameraEvent.Frame.seed()
                val second = CameraEvent.Frame.seed()
                ScanConfig.dispatch(arrayOf<Any?>(config), CameraEvent.Frame.seed(), second,
                    CameraEvent.Frame.seed(), first, 345815705, -345815702) as Int
            }
            // The last step also needs the face centred, sized like the target and close to its first size
            if (lastStep == stepsAtLast - 1) {
                run {
                    val first = ClientLuxOuterClass.seed()
                    val second = ClientLuxOuterClass.seed()
                    val third = ClientLuxOuterClass.seed()
                    LogTag.dispatch(ClientLuxOuterClass.seed(), second, first, arrayOf<Any?>(this), third,
                        -1641347685, 1641347685) as String
                }
                currentTarget.initialFaceRect.width()
                run {
                    val first = BoundsKeys.seed()
                    val second = BoundsKeys.seed()
                    FaceBounds.dispatch(first, BoundsKeys.seed(), -1063551066, BoundsKeys.seed(), second,
                        arrayOf<Any?>(bounds), 1063551068) as Rect
                }.width()
                currentTarget.targetRect.width()
                run {
                    val first = BoundsKeys.seed()
                    val second = BoundsKeys.seed()
                    FaceBounds.dispatch(first, BoundsKeys.seed(), -1063551066, BoundsKeys.seed(), second,
                        arrayOf<Any?>(bounds), 1063551068) as Rect
                }.width()
                faceRect.width()
                run {
                    val first = BoundsKeys.seed()
                    val second = BoundsKeys.seed()
                    FaceBounds.dispatch(first, BoundsKeys.seed(), -1063551066, BoundsKeys.seed(), second,
                        arrayOf<Any?>(bounds), 1063551068) as Rect
                }.width()
                run {
                    val first = CameraEvent.Frame.seed()
                    val second = CameraEvent.Frame.seed()
                    ScanConfig.dispatch(arrayOf<Any?>(config), CameraEvent.Frame.seed(), second,
                        CameraEvent.Frame.seed(), first, 1837827936, -1837827925) as Double
                }
                run {
                    val first = CameraEvent.Frame.seed()
                    val second = CameraEvent.Frame.seed()
                    ScanConfig.dispatch(arrayOf<Any?>(config), CameraEvent.Frame.seed(), second,
                        CameraEvent.Frame.seed(), first, 99672253, -99672251) as Double
                }
                run {
                    val first = CameraEvent.Frame.seed()
                    val second = CameraEvent.Frame.seed()
                    ScanConfig.dispatch(arrayOf<Any?>(config), CameraEvent.Frame.seed(), second,
                        CameraEvent.Frame.seed(), first, -191335660, 191335673) as Double
                }
                // The last step requires three things: offsetRatio below the config threshold that
                // also gates FACE below, sizeDeviation below a second config value, and sizeChange
                // above a third, so the width must differ from the initial width by more than that
                // ratio. Failing any of these leaves step unchanged.
                if (offsetRatio < run {
                        val first = CameraEvent.Frame.seed()
                        val second = CameraEvent.Frame.seed()
                        ScanConfig.dispatch(arrayOf<Any?>(config), CameraEvent.Frame.seed(), second,
                            CameraEvent.Frame.seed(), first, 1837827936, -1837827925) as Double
                    }) {
                    if (!(sizeDeviation < run {
                            val first = CameraEvent.Frame.seed()
                            val second = CameraEvent.Frame.seed()
                            ScanConfig.dispatch(arrayOf<Any?>(config), CameraEvent.Frame.seed(), second,
                                CameraEvent.Frame.seed(), first, 99672253, -99672251) as Double
                        })) {
                        return@stepCheck
                    }
                    if (sizeChange > run {
                            val first = CameraEvent.Frame.seed()
                            val second = CameraEvent.Frame.seed()
                            ScanConfig.dispatch(arrayOf<Any?>(config), CameraEvent.Frame.seed(), second,
                                CameraEvent.Frame.seed(), first, -191335660, 191335673) as Double
                        }) {
                        // This tone makes step equal the count, so the check just below returns
                        // FINISHED on this same frame.
                        playTone()
                    }
                }
            }
        }
        // Matches only on the frame where the last step was reached. Later frames leave through
        // the early return at the top.
        if (step == run {
                val first = CameraEvent.Frame.seed()
                val second = CameraEvent.Frame.seed()
                ScanConfig.dispatch(arrayOf<Any?>(config), CameraEvent.Frame.seed(), second,
                    CameraEvent.Frame.seed(), first, 345815705, -345815702) as Int
            }) {
            cameraController.updateProgress(1.0, offsetRatio)
            return FaceStatus.FINISHED
        }
        // Off-centre faces report plain FACE. A ratio exactly equal to the threshold falls through
        // to the size checks.
        if (offsetRatio > run {
                val first = CameraEvent.Frame.seed()
                val second = CameraEvent.Frame.seed()
                ScanConfig.dispatch(arrayOf<Any?>(config), CameraEvent.Frame.seed(), second,
                    CameraEvent.Frame.seed(), first, 1837827936, -1837827925) as Double
            }) {
            return FaceStatus.FACE
        }
        // A face exactly as wide as the target, ratio 1.0, counts as TOO_CLOSE_FACE.
        if (sizeRatio < 1.0) {
            return FaceStatus.TOO_FAR_FACE
        }
        return FaceStatus.TOO_CLOSE_FACE
    }

    companion object {
        /**
         * Shared by every instance. handleFrame passes it to both the mapping and drawOverlay.
         */
        private val scaleMode = Geometry.ScaleMode.FIT

        /** True unless the normalized face lies strictly inside the unit square. */
        private fun touchesEdge(face: RectF): Boolean {
            // Any coordinate at or beyond the unit square counts as touching: left 0.0 returns
            // true, while 0.1, 0.1, 0.9, 0.95 returns false. NaN coordinates fail every
            // comparison, so they count as inside.
            if (!(face.left <= 0.0f) && !(face.top <= 0.0f) && !(face.right >= 1.0f) && !(face.bottom >= 1.0f)) {
                return false
            }
            return true
        }
    }
}
