package com.jallelor.sdk.core.defaults

import android.os.Process
import com.jallelor.sdk.core.model.Feedback

internal typealias FeedbackState = Feedback.FaceState

/**
 * Forwards each face state of [owner] to its session as a feedback event.
 */
class EventCounter(private val owner: FloatController) : Function1<FeedbackState, Unit> {
    override fun invoke(value: FeedbackState) = dispatchEvent(value)

    fun dispatchEvent(value: FeedbackState) {
        // Each face state is wrapped in the events Feedback type before being sent to the session.
        FloatController.buildSession(owner).d(com.jallelor.sdk.core.events.Feedback.Wrapper(value))
    }

    companion object {
        @JvmField
        var pidCounter = 0

        @JvmField
        var cachedPid = 0

        // Refreshes the cached process id once every 5379761 calls
        @JvmStatic
        fun getPid(): Int {
            // Reading the counter before incrementing it means the first call (id 0) loads the
            // real pid instead of returning the initial 0.
            val id = pidCounter

            pidCounter += 1
            if (id % 5379761 == 0)
                cachedPid = Process.myPid()
            return cachedPid
        }
    }

}
