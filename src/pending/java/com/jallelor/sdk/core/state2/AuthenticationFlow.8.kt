package com.jallelor.sdk.core.state2

import android.content.Context
import com.jallelor.sdk.api.exception.JalleLorException
import com.jallelor.sdk.core.animation2.CoroutineJobHolder
import com.jallelor.sdk.core.animation2.Dispatcher
import com.jallelor.sdk.core.camera.IdSource
import com.jallelor.sdk.core.defaults.ForElseContinuation
import com.jallelor.sdk.core.result.FlowResult
import com.jallelor.sdk.core.state.Identifiable
import com.jallelor.sdk.core.text.Describer

internal class AuthenticationFlow(private val context: Context) : CoroutineJobHolder(), Identifiable {

    /**
     * The private constructor means only the nested types below can extend Canceler, so this is
     * the full set of outcomes.
     */
    abstract class Canceler private constructor() {
        object Loading : Canceler()
        object Ready : Canceler()
        data class Completed(val result: FlowResult) : Canceler() {
            // Base description followed by the formatted result
            override fun toString(): String {
                // Canceler does not override toString, so super gives the default
                // class-name-and-hash form.
                val builder = StringBuilder().append(super.toString()).append(' ')
                val first = ForElseContinuation.current()
                val second = ForElseContinuation.current()
                val third = ForElseContinuation.current()
                // The cast throws ClassCastException if describe returns anything but a String.
                return builder.append(Dispatcher.describe(second, 117353019, ForElseContinuation.current(),
                        arrayOf<Any?>(result), third, -117353019, first) as String).toString()
            }
        }
        data class Failed(val exception: JalleLorException) : Canceler() {
            // Base description followed by the formatted exception
            override fun toString(): String {
                val builder = StringBuilder().append(super.toString()).append(' ')
                val first = IdSource.current()
                val second = IdSource.current()
                // Same as in Completed: a non-String result from describe makes the cast throw.
                return builder.append(Describer.describe(IdSource.current(), -895475090, first,
                        arrayOf<Any?>(exception), 895475093, IdSource.current(), second) as String).toString()
            }
        }
        object Cancelled : Canceler()
        object Closed : Canceler()
        object Done : Canceler()
    }

}
