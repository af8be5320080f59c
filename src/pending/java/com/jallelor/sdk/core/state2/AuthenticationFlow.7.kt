package com.jallelor.sdk.core.state2

import com.jallelor.sdk.core.animation2.CoroutineJobHolder
import com.jallelor.sdk.core.camera.IdSource
import com.jallelor.sdk.core.motion.MotionPacketMapperKt
import com.jallelor.sdk.core.state.Identifiable

internal class AuthenticationFlow(
) : CoroutineJobHolder(), Identifiable {

    sealed class Action {

        data class Reading(val value: Double) : Action() {

            // Base text, a space, then the value as rendered by the shared formatter.
            override fun toString(): String {
                // Calls Action's inherited Object text, not the generated data-class form, so the
                // prefix is class name and hash.
                val prefix = super.toString() + ' '
                // Ids are drawn in fixed order: these two, then two more as arguments evaluate
                // left to right.
                val first = IdSource.nextId()
                val second = IdSource.nextId()
                return prefix + MotionPacketMapperKt.dispatch(
                    IdSource.nextId(), 1441007568, first, arrayOf<Any?>(value), -1441007560, IdSource.nextId(), second
                ) as String
            }
        }

    }

    internal sealed class Canceler {
        object Idle : Canceler()
        object Done : Canceler()
        data class Canceled(val canceler: CancelSource) : Canceler()

        override fun toString(): String {
            /**
             * Only the subclass name appears, so Canceled omits its canceler, e.g. "Event
             * [Canceled]".
             */
            val text = "Event [${this::class.java.simpleName}]"
            System.identityHashCode(this)
            System.identityHashCode(this)
            return text
        }
    }
}
