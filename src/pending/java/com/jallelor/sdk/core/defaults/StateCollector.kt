@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.jallelor.sdk.core.defaults

import com.jallelor.sdk.api.exception.JalleLorException
import com.jallelor.sdk.core.defaults.CaptureController.FrameData
import com.jallelor.sdk.core.state.ScanFrame
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.jvm.internal.SuspendLambda
import java.util.Random

/**
 * One class for three owners, each built by its own constructor: as a collector it hands a
 * [CaptureController] its frames or an [EventRouter] its scan frames; built on a
 * [SessionController] with a completion it is the coroutine that collects the session's state
 * flow into a [PageFlowCollector].
 */
class StateCollector private constructor(
    private val captureController: CaptureController?,
    private val router: EventRouter?,
    private val owner: SessionController?,
    completion: Continuation<*>?,
) : SuspendLambda(2, completion as Continuation<Any?>?), Function2<CoroutineScope, Continuation<in Unit>?, Any?>,
    FlowCollector<Any?> {
    private var label: Int = 0

    constructor(owner: CaptureController) : this(owner, null, null, null)

    constructor(owner: EventRouter) : this(null, owner, null, null)

    constructor(owner: SessionController, completion: Continuation<*>?) : this(null, null, owner, completion)

    override suspend fun emit(value: Any?) {
        if (captureController != null) {
            // Any value that is not a FrameData, null included, makes this cast throw.
            captureController.dispatchFrame(value as FrameData)
        } else {
            emitScanFrame(router!!, value as ScanFrame)
        }
    }

    private suspend fun emitScanFrame(owner: EventRouter, value: ScanFrame) {

        // Frames arriving after the owner's job ends are dropped unprocessed.
        if (!owner.job.isActive) return

        try {
            when (value) {
                is ScanFrame.ConfiguredFrame -> owner.processPreview(value)
                is ScanFrame.PlainFrame -> owner.startCapture(value)
            }
        } catch (e: JalleLorException) {
            // Reported instead of rethrown, so collection continues; other exception types still
            // propagate.
            owner.reporter.reportException(e)
        }
    }

    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> {
        return StateCollector(owner!!, completion)
    }

    override fun invoke(p1: CoroutineScope, p2: Continuation<in Unit>?): Any? {
        // A fresh instance is built on every call so that label starts at 0 and the collection
        // begins from the first step.
        val sc = StateCollector(owner!!, p2)
        return sc.invokeSuspend(Unit)
    }

    override fun invokeSuspend(`$result`: Result<Any?>): Any? {
        val o = COROUTINE_SUSPENDED
        when (this.label) {
            0 -> {
                val flow = SessionController.stateFlow(owner!!)
                val collector = PageFlowCollector(owner)
                // label is set to 1 before collect runs, so a later resume rethrows the flow's
                // failure or returns Unit instead of collecting again.
                this.label = 1
                // Flow.collect is suspending, so it is invoked with this object as its continuation.
                @Suppress("UNCHECKED_CAST")
                val collect = Flow<Any?>::collect as (Flow<*>, Any?, Any?) -> Any?
                val result = collect(flow, collector, this)
                // When collect returns the same object as o, that object is passed straight back
                // to the caller unchanged.
                if (result == o) return o
            }
            1 -> {
                `$result`.getOrThrow()
            }
            else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
        }
        return Unit
    }

    companion object {
        @JvmField
        var callCount = 0

        @JvmField
        var randomSeed = 0

        // Hands out the cached value and draws a new one every 9191462 calls.
        @JvmStatic
        fun nextRandomSeed(): Int {
            val currentCount = callCount
            callCount = currentCount + 1
            // Call 0 draws a value, calls 1 to 9191461 reuse it, and count 9191462 draws again;
            // the draw is always in 0 to 1922832864.
            if (currentCount % 9191462 != 0) {
                return randomSeed
            }
            randomSeed = Random().nextInt(1922832865)
            return randomSeed
        }
    }
}
