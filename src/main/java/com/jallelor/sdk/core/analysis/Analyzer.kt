/*
 * Wraps a Feedback source chosen from the authentication mode, records whether it is ready, and
 * passes each event that source yields for a feedback state to a callback.
 */
package com.jallelor.sdk.core.analysis

import com.jallelor.sdk.core.check.AuthMode
import com.jallelor.sdk.core.result.AudioEvent
import com.jallelor.sdk.core.state.FeedbackState

internal class Analyzer(private val source: Feedback) {
    /**
     * Read once at construction, so later readiness changes in the source are not reflected.
     */
    private val ready = source.isReady()

    fun isReady(): Boolean = ready

    fun forEachResult(state: FeedbackState, onEvent: (AudioEvent) -> Unit) {
        source.eventsFor(state).forEach { onEvent(it) }
    }

    companion object Factory {
        fun create(authMode: AuthMode): Analyzer {
            // This `when` is used as an expression with no else branch, so every AuthMode constant
            // must map to a Feedback.
            return Analyzer(when (authMode) {
                AuthMode.LIVENESS -> Feedback.Liveness
                AuthMode.GENUINE_PRESENCE -> Feedback.GenuinePresence
            })
        }
    }
}
