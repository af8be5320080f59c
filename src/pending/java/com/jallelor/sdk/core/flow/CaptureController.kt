/*
 * Adapts a signal provider to the frame submitter interface. Frame and score reads come from the
 * primary signal's current value, and submitted frames go back into that same signal. Sizes and
 * aspect modes go to two other channels.
 */
package com.jallelor.sdk.core.flow

import android.util.Size
import com.jallelor.sdk.core.animation2.FrameData
import com.jallelor.sdk.core.camera.AspectMode
import com.jallelor.sdk.core.capture.FrameSubmitter
import com.jallelor.sdk.core.channel.SignalProvider

internal class CaptureController(private val source: SignalProvider) : FrameSubmitter {

  /**
   * Read from the signal on every access rather than stored here.
   */
  override val frame: FrameData
    get() = source.primarySignal.value

  // The frame reports its scale as a double; narrowed to float here
  override val score: Float
    get() = source.primarySignal.value.computeScale().toFloat()

  override suspend fun submitFrame(frame: FrameData) {
    source.primarySignal.emit(frame)
  }

  override fun setSizes(list: List<Size>) = source.sizeChannel.send(list)

  override fun setAspectMode(aspectMode: AspectMode) = source.valueChannel.send(aspectMode)
}
