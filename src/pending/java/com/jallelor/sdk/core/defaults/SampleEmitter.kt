/*
 * Maps each counter reading to one Sample event for the presenter's state machine, taking context,
 * source and stateMachine from the presenter.
 */
package com.jallelor.sdk.core.defaults

import com.jallelor.sdk.core.state.Counter
import com.jallelor.sdk.core.render.BlurProcessor
import kotlinx.coroutines.flow.FlowCollector
import com.fenlalin.online.nhsonline.rb0

/**
 * Turns each counter reading into a sample event for the presenter's state machine.
 */
class SampleEmitter(private val presenter: CaptureFlowPresenter) : FlowCollector<Counter.Reading> {

  override suspend fun emit(value: Counter.Reading) {
    with(presenter) {
      val id = rb0.d(context, BlurProcessor.resourceIdFor(value.kind()))
      // The ratio counts from one, so index 4 with a total of 10 gives 5 / 10 = 0.5.
      val ratio = (value.index + 1).toFloat() / source.total()
      // This flag is set once progress reaches 80% of the total, so 8 of 10 is enough.
      val isAbove80Percents = value.progress() >= 0.8 * source.total()
      stateMachine.dispatch(
          CaptureFlowPresenter.Event.Sample(
              id,
              ratio,
              value.status(),
              isAbove80Percents
          )
      )
    }
  }
}
