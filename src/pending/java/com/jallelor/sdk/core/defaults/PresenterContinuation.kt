/*
 * Carries a suspended presenter call's state: two spilled locals, the last result and a label.
 * Resuming stores the result and re-enters suspendFor with this object.
 */
package com.jallelor.sdk.core.defaults

import com.fenlalin.online.nhsonline.ContinuationImpl
import com.fenlalin.online.nhsonline.Continuation

internal class PresenterContinuation(
        private val presenter: CaptureFlowPresenter,
        continuation: Continuation<PresenterContinuation>?
) : ContinuationImpl(continuation) {
    // Locals kept by the presenter across suspension
    var firstSpilledLocal: Any? = null
    var secondSpilledLocal: Any? = null
    var result: Any? = null
    var label = 0

    override fun invokeSuspend(result: Any): Any? {
        this.result = result
        // Sets the sign bit and keeps the low bits, so label 2 becomes 0x80000002.
        label = label or Integer.MIN_VALUE
        return presenter.suspendFor(this)
    }
}
