package com.jallelor.sdk.core.state2

import com.jallelor.sdk.core.animation2.RectResolver
import com.jallelor.sdk.core.state.Event
import com.fenlalin.online.nhsonline.FlowCollector2
import java.util.Random

class CameraFailureEmitter(private val scope: com.fenlalin.online.nhsonline.CoroutineScope, private val outer: AuthenticationFlow) : FlowCollector2<Event> {
    override suspend fun emit(value: Event) {
        RectResolver.describe(scope)
        // Other events are dropped without a transition.
        if (value is Event.CameraError) {
            outer.machine.transition(AuthenticationFlow.Canceler.Failed(value.dispatch()))
        }
    }

    companion object {
        @JvmField
        var cachedRandom: Int = 0

        @JvmField
        var randomCounter: Int = 0

        // Draws a fresh random value only once every 6093694 calls, otherwise returns the cached one.
        @JvmStatic
        fun nextRandom(): Int {
            // The first call sees counter 0 and always draws; calls 6093694 and 12187388 draw
            // again, every other call reuses cachedRandom.
            val counter = randomCounter
            randomCounter = counter + 1
            return if (counter % 6093694 != 0) cachedRandom else Random().nextInt().also { cachedRandom = it }
        }

        // The name the logger's dispatch calls give the cached random value.
        @JvmStatic
        fun next(): Int = nextRandom()
    }
}
