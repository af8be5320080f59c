/*
 * Applies a state value by decrementing the provider's current counter by that amount.
 */
package com.jallelor.sdk.core.flow

import com.jallelor.sdk.core.capture.CaptureCallback
import com.jallelor.sdk.core.channel.SequenceProvider
import com.jallelor.sdk.core.timing.AtomicCounter

internal class StateApplier(private val holder: SequenceProvider) : CaptureCallback {

  override fun applyState(i: Int) {
    val counter: AtomicCounter? = holder.sequenceChannel.value
    // If no counter is present, the call does nothing.
    counter?.decrement(i)
  }
}
