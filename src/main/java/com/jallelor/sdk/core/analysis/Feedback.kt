package com.jallelor.sdk.core.analysis

import com.jallelor.sdk.core.result.AudioEvent
import com.jallelor.sdk.core.state.FeedbackState

/**
 * What the analyzer gives for each frame's face state, one source per check (Analyzer.create picks
 * it by AuthMode): the frame's state as one event for the capture session.
 */
sealed class Feedback {
    fun isReady(): Boolean = true

    fun eventsFor(state: FeedbackState): List<AudioEvent> = listOf(AudioEvent(state))

    object Liveness : Feedback()

    object GenuinePresence : Feedback()
}
