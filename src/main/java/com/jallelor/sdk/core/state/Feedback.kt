package com.jallelor.sdk.core.state

import com.jallelor.sdk.api.exception.JalleLorException

/** What the engine (state2/AuthenticationFlow) tells the screen on its feedback flow: a failure. */
sealed class Feedback {
    data class Error(val error: JalleLorException) : Feedback()
}
