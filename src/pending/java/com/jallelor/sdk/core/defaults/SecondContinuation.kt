/*
 * Carries one spilled local, the last result and a label for a suspended presenter call. Resuming
 * stores the result, sets the label's sign bit and re-enters suspendNew.
 */
package com.jallelor.sdk.core.defaults

import com.fenlalin.online.nhsonline.ContinuationImpl
import com.fenlalin.online.nhsonline.Continuation

internal class SecondContinuation(
        private val owner: CaptureFlowPresenter,
        continuation: Continuation<SecondContinuation>
) : ContinuationImpl(continuation) {
    // Local kept by the presenter across suspension
    var spilledLocal: Any? = null
    var result: Any? = null
    var label = 0

    override fun invokeSuspend(result: Any): Any? {
        this.result = result
        label = label or Integer.MIN_VALUE
       return owner.suspendNew(this)
    }
}
