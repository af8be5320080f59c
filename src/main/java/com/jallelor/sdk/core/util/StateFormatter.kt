package com.jallelor.sdk.core.util

/**
 * The text of a state machine's value for the log (state2/EventTransitionLambda formats the graph on
 * each valid transition and does not use the text).
 */
object StateFormatter {
    @JvmStatic
    fun format(value: Any?): String = value.toString()
}
