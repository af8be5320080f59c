/*
 * Routes values from a collected flow to one of three handlers, chosen by which owner the
 * collector was built with. For a preview session, Variant.Empty runs the owner's event processing
 * and then emits Variant.Done to the owner's flow. Capture events go to the controller's current
 * frame, if there is one. Liveness events run an EventHandlerCoroutine through
 * CoroutineLauncher.withContext on the raw continuation, so the result can be the suspension
 * marker rather than Unit. An extension also wraps frame data as an event and emits it on a camera
 * session's error channel.
 */
package com.jallelor.sdk.core.defaults

import com.jallelor.sdk.core.animation2.RectResolver
import com.jallelor.sdk.core.camera.FrameData
import com.jallelor.sdk.core.network.model.proto.ClientLuxOuterClass
import com.jallelor.sdk.core.result.Logger
import com.jallelor.sdk.core.state.CaptureEvent
import com.jallelor.sdk.core.state.ControlFlowIdSource
import com.jallelor.sdk.core.state.Variant
import com.jallelor.sdk.core.state.events.LivenessEvent
import com.jallelor.sdk.core.util.tag
import com.fenlalin.online.nhsonline.Continuation
import com.fenlalin.online.nhsonline.CoroutineIntrinsics
import com.fenlalin.online.nhsonline.CoroutineLauncher
import com.fenlalin.online.nhsonline.ThemeDefaults
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn

/**
 * One collector for three owners, each built by its own constructor: a [PreviewSession] with its
 * scope (Variant values), a [CaptureController] (CaptureEvent values) and a [CacheHost] with its
 * scope (LivenessEvent values).
 */
class EventCollector private constructor(
    private val previewSession: PreviewSession?,
    private val scope: CoroutineScope?,
    private val captureController: CaptureController?,
    private val cacheHost: CacheHost?,
) : FlowCollector<Any?> {

    /**
     * CollectionTask uses this constructor, so every value it collects is cast to Variant.
     */
    constructor(owner: PreviewSession, scope: CoroutineScope) : this(owner, scope, null, null)

    internal constructor(owner: CaptureController) : this(null, null, owner, null)

    constructor(scope: CoroutineScope, owner: CacheHost) : this(null, scope, null, owner)

    override suspend fun emit(value: Any?) {
        // The preview session is checked before the capture controller, and the liveness path runs
        // only when both are null; that path then needs cacheHost to be non-null. A value of the
        // wrong type throws ClassCastException at its cast.
        when {
            previewSession != null -> emitVariant(previewSession, value as Variant)
            captureController != null -> emitCaptureEvent(captureController, value as CaptureEvent)
            // EventCollectorContinuation re-enters here (emit(value, continuation) on the JVM).
            else -> suspendCoroutineUninterceptedOrReturn<Unit> { emitLiveness(value, it) }
        }
    }

    private suspend fun emitVariant(owner: PreviewSession, value: Variant) {
        // Only Variant.Empty starts work, and every other Variant is ignored.
        when (value) {
            is Variant.Empty -> try {
                owner.processEvent()
            } catch (e: Throwable) {
                // A failing processEvent is logged here rather than rethrown, so emit returns
                // normally.
                Logger.error(scope!!.tag, "error in Coroutine", e)
            } finally {
                // Completion is signalled whether processing succeeded or failed
                owner.createFlow().emit(Variant.Done)
            }
            else -> {
            }
        }
    }

    private fun emitCaptureEvent(owner: CaptureController, value: CaptureEvent) {
        // With no current frame, the event is dropped without any error.
        when (value) {
            is CaptureEvent.FrameValue -> owner.currentFrame?.dispatch(value.frame)
            is CaptureEvent.FloatValue -> owner.currentFrame?.dispatchFloat(value.value)
            is CaptureEvent.BooleanValue -> owner.currentFrame?.dispatchBoolean(value.value)
        }
    }

    /** Hands each [LivenessEvent] to an [EventHandlerCoroutine] for the owner. */
    private fun emitLiveness(value: Any?, continuation: Continuation<Unit>): Any? {
        val event = value as LivenessEvent
        val key = ClientLuxOuterClass.dispatchKey()
        val key1 = ClientLuxOuterClass.dispatchKey()
        val key2 = ClientLuxOuterClass.dispatchKey()
        val resolved = RectResolver.dispatchRect(
            ClientLuxOuterClass.dispatchKey(), key1, key, arrayOf<Any?>(scope),
            key2, -1641347685, 1641347685,
        ) as String
        // Runs the handler in the context returned by ThemeDefaults.textStyle(), passing the
        // collector's continuation so that a suspended handler can resume emit later.
        val result = CoroutineLauncher.withContext(
            ThemeDefaults.textStyle(),
            EventHandlerCoroutine(event, cacheHost!!, null),
            continuation,
        )
        // If the handler suspended, the marker is returned so that emit suspends too; otherwise
        // the handler has already finished and Unit is returned.
        if (result === CoroutineIntrinsics.getCoroutineSuspended()) {
            return result
        }
        return Unit
    }
}

public suspend fun CameraSession.emitErrorEvent(event: FrameData) {
    // The frame data is wrapped in ControlFlowIdSource.IntEvent before it is emitted on the
    // session's error channel.
    errorChannel.emit(ControlFlowIdSource.IntEvent(event))
}
