/*
 * Reacts to an animation starting by running the caller's callback first, then calling the
 * overlay's static dispatch twice with the owner, where the first result is cast to Paint and its
 * style changed.
 */
package com.jallelor.sdk.core.animation

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.graphics.Paint
import com.jallelor.sdk.core.checks.BatteryChargingSensor

class PaintStartListener(private val onStart: () -> Unit, private val owner: OvalOverlayView) : AnimatorListenerAdapter() {

    /**
     * Invokes the provided callback, switches the owner's paint to fill-and-stroke
     * and runs a follow-up step on the owner.
     */
    override fun onAnimationStart(animation: Animator) {
        onStart()
        // The value read here is passed fifth; the others are read inline as arguments.
        val paintKey = BatteryChargingSensor.value()
        (OvalOverlayView.dispatch(BatteryChargingSensor.value(), BatteryChargingSensor.value(), 816572858, arrayOf<Any?>(owner), paintKey, BatteryChargingSensor.value(), -816572858) as Paint).style = Paint.Style.FILL_AND_STROKE
        val followKey = BatteryChargingSensor.value()
        OvalOverlayView.dispatch(BatteryChargingSensor.value(), BatteryChargingSensor.value(), -602713962, arrayOf<Any?>(owner), followKey, BatteryChargingSensor.value(), 602713975)
    }

}
