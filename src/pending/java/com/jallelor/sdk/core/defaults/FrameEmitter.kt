package com.jallelor.sdk.core.defaults

import android.graphics.Rect
import android.util.Size
import com.jallelor.sdk.api.exception.UnexpectedErrorException
import com.jallelor.sdk.core.animation.RandomPathLambda
import com.jallelor.sdk.core.camera.CaptureFrame
import com.jallelor.sdk.core.state.CropRect
import com.jallelor.sdk.core.state.Dispatch
import com.jallelor.sdk.core.transientmode.ProcessInfo
import kotlinx.coroutines.flow.FlowCollector

/**
 * One collector for three owners, each built by its own constructor: a [CaptureFlowPresenter]
 * and a [SessionController] with its analyser index take captured frames; a [CacheHost] takes
 * (crop, size, rotation) triples.
 */
class FrameEmitter private constructor(
    private val presenter: CaptureFlowPresenter?,
    private val session: SessionController?,
    private val index: Int,
    private val owner: CacheHost?,
) : FlowCollector<Any?> {

    /**
     * Forwards each captured frame to the presenter's state machine.
     */
    constructor(presenter: CaptureFlowPresenter) : this(presenter, null, 0, null)

    internal constructor(session: SessionController, index: Int) : this(null, session, index, null)

    constructor(owner: CacheHost) : this(null, null, 0, owner)

    override suspend fun emit(value: Any?) {
        @Suppress("UNCHECKED_CAST")
        when {
            presenter != null -> emitToPresenter(presenter, value as CaptureFrame)
            session != null -> emitToSession(session, value as CaptureFrame)
            else -> emitFrameInfo(owner!!, value as Triple<CropRect, Size, Int>)
        }
    }

    private suspend fun emitToPresenter(presenter: CaptureFlowPresenter, value: CaptureFrame) {
    with(presenter) {
      with(stateMachine) {
        // Each frame becomes its own EventData event, dispatched before emit returns.
        dispatch(CaptureFlowPresenter.Event.EventData(value))
      }
    }
    }

    private suspend fun emitToSession(session: SessionController, value: CaptureFrame) {
        // Frames that arrive once the session job is no longer active are dropped without analysis
        // or emission.
        if (session.job.isActive) {
            try {
                val result = session.frameAnalyzer.analyzeFrame(index, value)
                if (result != null) {
                    session.resultFlow.emit(result)
                } else {
                    // Without an analysis result the raw frame is passed on, if anyone listens
                    session.frameFlow?.emit(value)
                }
            } catch (e: UnexpectedErrorException) {
                handleFailure(session, e)
            }
        }
    }

    private fun handleFailure(session: SessionController, e: UnexpectedErrorException) {

        e.printStackTrace()
        // Hands the session and the failure to the session's error dispatcher
        val args = arrayOf<Any?>(session, e)
        // These three keys are taken before the key passed first, because arguments evaluate left
        // to right.
        val firstKey = ProcessInfo.key()
        val secondKey = ProcessInfo.key()
        val thirdKey = ProcessInfo.key()
        SessionController.dispatchError(
            ProcessInfo.key(),
            88642983,
            args,
            firstKey,
            -88642972,
            secondKey,
            thirdKey,
        )
    }

    /**
     * Keys are drawn anew for every item, so no key set is shared between frames; the crop must
     * come back as a Rect or the cast throws.
     */
    private fun emitFrameInfo(owner: CacheHost, item: Triple<CropRect, Size, Int>) {
        val args = arrayOf<Any?>(item.first)
        val firstKey = RandomPathLambda.next()
        val secondKey = RandomPathLambda.next()
        val thirdKey = RandomPathLambda.next()
        // The crop rectangle is resolved through the crop state's static dispatcher
        val crop = CropRect.dispatch(
            RandomPathLambda.next(), firstKey, args, 1755441820, thirdKey, -1755441820, secondKey
        ) as Rect
        // Size and rotation pass through unchanged.
        CacheHost.postEvent(
            owner,
            Dispatch.ResultEvent.FrameInfo(
                cropRect = crop,
                imageSize = item.second,
                imageRotation = item.third
            )
        )
    }
}
