package com.jallelor.sdk.core.state2

import com.jallelor.sdk.core.animation2.CoroutineJobHolder
import com.jallelor.sdk.core.motion.FrameData
import com.jallelor.sdk.core.state.Base
import com.jallelor.sdk.core.state.Identifiable
import com.jallelor.sdk.core.state.SettingsStore
import com.jallelor.sdk.core.state.SignedKeySource
import com.jallelor.sdk.core.state.Transitions

class AuthenticationFlow(
    private val sessionConfig: SignedKeySource,
    private val frameProcessor: Transitions,
    private val base: Base,
    private val errorReporter: SettingsStore
) : CoroutineJobHolder(), Identifiable {

    sealed class State {
        /**
         * Each state prints its object name, e.g. "State [Running]".
         */
        override fun toString(): String = "State [${javaClass.simpleName}]"

        object Idle : State()
        object Starting : State()
        object Running : State()
        object Paused : State()
        object Stopped : State()
        object Failed : State()
        object Closing : State()
        object Closed : State()
    }

    sealed class Canceler {

        object Sentinel: Canceler()

        /**
         * Equality follows Double.compareTo, so two NaN tokens are equal while 0.0 and -0.0 are
         * not; hashing the same value keeps hash keys consistent with that.
         */
        class DoubleToken(val value: Double) : Canceler() {
            override fun equals(other: Any?): Boolean {
                return when {
                    this === other -> true
                    other !is DoubleToken -> false
                    // Total ordering comparison, as Double.compare does
                    else -> value.compareTo(other.value) == 0
                }
            }

            override fun hashCode(): Int = value.hashCode()

            override fun toString(): String = super.toString() + " $value"
        }

        /**
         * Tokens with equal owners are equal and hash alike, so either one can stand for the other
         * in sets or maps.
         */
        class OwnerToken(val owner: FrameData) : Canceler() {
            override fun equals(other: Any?): Boolean = when {
                this === other -> true
                other !is OwnerToken -> false
                else -> owner == other.owner
            }

            override fun hashCode(): Int = owner.hashCode()

            override fun toString(): String = super.toString() + " $owner"
        }
        object Done : Canceler()
    }
}
