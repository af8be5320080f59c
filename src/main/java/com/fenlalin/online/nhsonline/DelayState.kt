/*
 * Models four delay variants as a sealed hierarchy, so a when over DelayState can be exhaustive;
 * Empty offers one shared EMPTY instance.
 */
package com.fenlalin.online.nhsonline

sealed class DelayState {
    class Empty : DelayState() {
        companion object {
            val EMPTY = Empty()
        }
    }

    class Timeout(val durationMillis: Long, val enabled: Boolean) : DelayState()

    class Elapsed(val delayMillis: Long) : DelayState()

    class Scheduled(val intervalMillis: Long, val repeating: Boolean) : DelayState()
}
