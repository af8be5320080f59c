/*
 * Models a run's states as a sealed hierarchy in which each subclass passes its own isFinal flag.
 * Processing, Completed, Cancelled and Failed pass true, and the others pass false. The base
 * toString prints the simple class name, and some subclasses append their payload.
 */
package com.jallelor.sdk.core.state2

import com.jallelor.sdk.api.exception.JalleLorException
import com.jallelor.sdk.core.motion.describe
import com.jallelor.sdk.core.motion.format

/**
 * isFinal is a var exposed as a plain JVM field, so callers can change it after construction.
 */
internal sealed class JalleLorState(@JvmField var isFinal: Boolean) {

  open override fun toString() = "JalleLorState [${javaClass.simpleName}]"

  object Idle : JalleLorState(false)

  data class Progress(val score: Double, val label: String) : JalleLorState(false) {
    /**
     * For example, this prints "JalleLorState [Progress]", then the score through format(), then
     * the label.
     */
    override fun toString() = "${super.toString()} ${score.format()} $label"
  }

  object Stopped : JalleLorState(false)

  data class Processing(val value: FrameResult) : JalleLorState(true) {
    /**
     * Overriding the data-class toString keeps the FrameResult out of the text, so this prints
     * only "JalleLorState [Processing]".
     */
    override fun toString() = super.toString()
  }

  data class Completed(val value: FailureResult) : JalleLorState(true) {
    override fun toString() = "${super.toString()} " + formatReasons(value)
  }

  data class Cancelled(val value: CancelReason) : JalleLorState(true) {
    /**
     * This override replaces the data-class toString, so the CancelReason never appears in the
     * text.
     */
    override fun toString() = super.toString()
  }

  data class Failed(val exception: JalleLorException) : JalleLorState(true) {
    /**
     * The exception goes into the text through describe(), not through its own toString.
     */
    override fun toString() = "${super.toString()} ${exception.describe()}"
  }

  object Ready : JalleLorState(false)
}
