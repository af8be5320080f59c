package com.jallelor.sdk.core.defaults

import com.jallelor.sdk.core.state.events.StateEvent
import kotlinx.coroutines.flow.FlowCollector

/**
 * Dispatches an empty event to the presenter's state machine when the state changes.
 */
class StateChangeEmitter(private val presenter: CaptureFlowPresenter) : FlowCollector<StateEvent> {

  override suspend fun emit(value: StateEvent) {
    with(presenter) {
      with(stateMachine) {
        // Only Changed dispatches Empty; every other StateEvent is ignored and reaches the state
        // machine as nothing.
        when (value) {
          StateEvent.Changed -> dispatch(CaptureFlowPresenter.Event.Empty)
          else -> Unit
        }
      }
    }
  }
}
