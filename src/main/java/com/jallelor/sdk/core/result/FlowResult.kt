package com.jallelor.sdk.core.result

import com.jallelor.sdk.core.state2.CancelReason

/**
 * How a session ends, as the engine (state2/AuthenticationFlow) hands it on: a success with its
 * result, a failure with its cause (an exception or the failure result with its reasons), or a
 * cancel with its reason. model/Converters maps it to the integration's event.
 */
sealed class FlowResult {
    data class Success(val result: Any) : FlowResult()

    data class Failure(val error: Any) : FlowResult()

    data class Canceled(val reason: CancelReason) : FlowResult()
}
