package com.jallelor.sdk.core.defaults

import android.os.SystemClock
import com.jallelor.sdk.api.JalleLor
import com.jallelor.sdk.core.motion.SessionState
import com.jallelor.sdk.core.state.Feedback
import kotlinx.coroutines.flow.FlowCollector

// Turns each session state into a UI state and passes it downstream.
class UiStateCollector(
    private val downstream: FlowCollector<JalleLor.UIState>
) : FlowCollector<SessionState?> {
    /**
     * A null state is still passed on in args. The result is cast to JalleLor.UIState, so any other
     * result type throws ClassCastException.
     */
    override suspend fun emit(value: SessionState?) {
        val args = arrayOf<Any?>(value)
        // first and second are drawn before the two inline calls, so the fifth and sixth generator
        // values go to the fourth and fifth arguments.
        val first = Feedback.generator.next()
        val second = Feedback.generator.next()
        downstream.emit(
            SessionState.dispatchState(
                args, -1488124306,
                first,
                Feedback.generator.next(),
                Feedback.generator.next(),
                second,
                1488124309
            ) as JalleLor.UIState
        )
    }

    // Returns a cached uptime value that is refreshed once every 6863369 calls.
    class IntSource {
        companion object {
            var callCount = 0
            var lastTimestamp = 0

            fun next(): Int {
                // The timestamp is refreshed on the first call and whenever callCount is a
                // multiple of 6863369. Other calls return the cached value.
                if (callCount % 6863369 == 0) {
                    lastTimestamp = SystemClock.uptimeMillis().toInt()
                }
                callCount++
                return lastTimestamp
            }
        }
    }
}
