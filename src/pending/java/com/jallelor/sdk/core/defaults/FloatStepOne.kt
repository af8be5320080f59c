/*
 * Forwards the suspending onReady call of a CaptureFlowPresenter and returns its result unchanged.
 */
package com.jallelor.sdk.core.defaults

internal object FloatStepOne {
    suspend fun run(owner: CaptureFlowPresenter): Any? = owner.onReady()
}
