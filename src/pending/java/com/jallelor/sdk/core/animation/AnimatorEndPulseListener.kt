/*
 * Reacts to the end of an animation by calling the controller's static dispatch up to three times,
 * each with the owner in an argument array and an operation chosen by integer constants; only a
 * false first result leads to the start and follow-up calls.
 */
package com.jallelor.sdk.core.animation

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import com.jallelor.sdk.core.sensor.Entropy

class AnimatorEndPulseListener(private val owner: OvalOverlayView.PulseController) : AnimatorListenerAdapter() {

    /**
     * When the owner's check comes back false, starts the owner's animator
     * and runs a follow-up step on the owner.
     */
    override fun onAnimationEnd(animation: Animator) {
        val checkFirst = Entropy.value()
        val checkSecond = Entropy.value()
        val checkThird = Entropy.value()
        // Each call passes the three freshly read values as second, third, first; a non-Boolean
        // result throws here.
        if (!(OvalOverlayView.PulseController.dispatch(510928908, Entropy.value(), -510928902, arrayOf<Any?>(owner), checkSecond, checkThird, checkFirst) as Boolean)) {
            val startFirst = Entropy.value()
            val startSecond = Entropy.value()
            val startThird = Entropy.value()
            (OvalOverlayView.PulseController.dispatch(1223164234, Entropy.value(), -1223164218, arrayOf<Any?>(owner), startSecond, startThird, startFirst) as Animator).start()
            val followFirst = Entropy.value()
            val followSecond = Entropy.value()
            val followThird = Entropy.value()
            OvalOverlayView.PulseController.dispatch(750752176, Entropy.value(), -750752169, arrayOf<Any?>(owner), followSecond, followThird, followFirst)
        }
    }

}
