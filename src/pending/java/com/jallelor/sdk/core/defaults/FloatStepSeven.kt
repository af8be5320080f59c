/*
 * Forwards the suspending suspendByte call of a CaptureFlowPresenter and returns its result
 * unchanged.
 */
package com.jallelor.sdk.core.defaults

internal object FloatStepSeven {
    suspend fun run(owner: CaptureFlowPresenter): Any? = owner.suspendByte()
}
