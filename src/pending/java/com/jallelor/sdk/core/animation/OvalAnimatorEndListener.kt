package com.jallelor.sdk.core.animation

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import com.jallelor.sdk.core.checks.BatteryChargingSensor

class OvalAnimatorEndListener(private val owner: OvalOverlayView) : AnimatorListenerAdapter() {

    /**
     * Runs a step on the owner through its dispatcher once the animation has finished.
     */
    override fun onAnimationEnd(animation: Animator) {
        val first = BatteryChargingSensor.value()
        // first is drawn before the three values read inside the call, yet it is passed fifth.
        OvalOverlayView.dispatch(BatteryChargingSensor.value(), BatteryChargingSensor.value(), -1694787690, arrayOf<Any?>(owner), first, BatteryChargingSensor.value(), 1694787729)
    }

}
