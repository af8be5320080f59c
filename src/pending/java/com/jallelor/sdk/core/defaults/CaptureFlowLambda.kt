package com.jallelor.sdk.core.defaults

import com.jallelor.sdk.core.camera.CaptureFrame
import com.fenlalin.online.nhsonline.FlowBuilders
import com.fenlalin.online.nhsonline.CoroutineScope
import com.fenlalin.online.nhsonline.ValueTriple

/**
 * Suspending step that waits on the presenter and then passes the frame through unchanged.
 * The boolean signal it is combined with is not used.
 */
internal class CaptureFlowLambda(
  private val presenter: CaptureFlowPresenter
) : suspend (Boolean, CaptureFrame) -> CaptureFrame {
  override suspend fun invoke(signal: Boolean, frame: CaptureFrame): CaptureFrame {
    // The frame is returned only after this call returns, so the combined flow is held back until
    // then.
    presenter.awaitReady()
    return frame
  }
}

/**
 * Preview size and orientation are paired first, then joined with the viewport size into one
 * triple, the shape ViewportRectCollector takes.
 */
suspend fun CoroutineScope.collectCaptureFlow(session: SessionController) {
    FlowBuilders.combine(
        FlowBuilders.combine(
            FlowBuilders.toFlow(session.previewSizeFlow),
            FlowBuilders.toFlow(session.orientationFlow)
        ) { previewSize, orientation -> Pair(previewSize, orientation) },
        session.viewportSizeFlow
    ) { sizeAndOrientation, viewportSize ->
        ValueTriple(sizeAndOrientation.first, sizeAndOrientation.second, viewportSize)
    }.collect(ViewportRectCollector(session))
}
