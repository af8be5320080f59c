package com.jallelor.sdk.core.defaults

import com.jallelor.sdk.core.camera.CaptureFrame
import kotlinx.coroutines.flow.FlowCollector

/**
 * Forwards each captured frame to the presenter's state machine.
 */
class FrameEmitter(private val presenter: CaptureFlowPresenter) : FlowCollector<CaptureFrame> {
  override suspend fun emit(value: CaptureFrame) {
    with(presenter) {
      with(stateMachine) {
        // Each frame becomes its own EventData event, dispatched before emit returns.
        dispatch(CaptureFlowPresenter.Event.EventData(value))
      }
    }
  }
}
