package com.jallelor.sdk.core.defaults

/**
 * Holds no state, so one instance serves every presenter it is given.
 */
internal object FloatStepThree {
    // The argument is only a placeholder; the resumed call reads its state from the continuation.
    suspend fun run(owner: CaptureFlowPresenter): Any? = owner.startChallenge(null)
}
