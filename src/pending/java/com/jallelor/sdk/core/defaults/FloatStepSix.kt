package com.jallelor.sdk.core.defaults

/**
 * Holds no state; callers get prepareConfig()'s result as Any? and cast it.
 */
internal object FloatStepSix {
    // The argument is only a placeholder; the resumed call reads its state from the continuation.
    suspend fun run(owner: CaptureFlowPresenter): Any? = owner.prepareConfig(null)
}
