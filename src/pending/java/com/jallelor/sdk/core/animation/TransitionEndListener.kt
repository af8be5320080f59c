package com.jallelor.sdk.core.animation

import android.animation.Animator

class TransitionEndListener(private val host: OvalOverlayView.TransitionController, private val action: Runnable) : BaseAnimatorListener() {

    /**
     * Cancels the host's transition and runs the callback once the animation finishes.
     */
    override fun onAnimationEnd(animation: Animator) {
        super.onAnimationEnd(animation)
        // Cancelling first means the callback runs with the transition already cancelled.
        OvalOverlayView.TransitionController.cancelTransition(host)
        action.run()
    }

}
