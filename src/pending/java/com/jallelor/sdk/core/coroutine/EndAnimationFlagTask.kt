/*
 * Invoking the task sets the controller's end-animation flag to true, by delegating to
 * resetEndAnimation.
 */
package com.jallelor.sdk.core.coroutine

internal class EndAnimationFlagTask(private val controller: VerificationActivity) : () -> Unit {

    override fun invoke() {
        resetEndAnimation()
    }

    fun resetEndAnimation() {
        controller.settings.laEndAnimationFlag = true
    }
}
