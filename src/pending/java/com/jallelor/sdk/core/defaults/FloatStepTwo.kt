/*
 * Forwards the suspending suspendInt call of a CaptureFlowPresenter and returns its result
 * unchanged.
 */
package com.jallelor.sdk.core.defaults

internal object FloatStepTwo {
    suspend fun run(owner: CaptureFlowPresenter): Any? = owner.suspendInt()
}
