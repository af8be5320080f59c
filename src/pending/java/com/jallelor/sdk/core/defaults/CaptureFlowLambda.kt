package com.jallelor.sdk.core.defaults

import com.jallelor.sdk.core.camera.CaptureFrame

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
