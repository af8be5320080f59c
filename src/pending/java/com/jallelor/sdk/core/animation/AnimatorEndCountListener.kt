package com.jallelor.sdk.core.animation

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import com.jallelor.sdk.core.checks.BatteryChargingSensor

class AnimatorEndCountListener(private val owner: OvalOverlayView) : AnimatorListenerAdapter() {

    /**
     * Hands the owner a false flag through its dispatcher once the animation ends.
     */
    override fun onAnimationEnd(animation: Animator) {
        val first = BatteryChargingSensor.value()
        // first is drawn before the three values read inside the call, yet it is passed fifth.
        OvalOverlayView.dispatch(BatteryChargingSensor.value(), BatteryChargingSensor.value(), 93787190, arrayOf<Any?>(owner, false), first, BatteryChargingSensor.value(), -93787180)
    }

}
