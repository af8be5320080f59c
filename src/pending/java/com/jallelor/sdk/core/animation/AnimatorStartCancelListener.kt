package com.jallelor.sdk.core.animation

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import com.jallelor.sdk.core.sensor.Entropy
import kotlin.jvm.internal.Ref

class AnimatorStartCancelListener(private val owner: OvalOverlayView.PulseController, private val counter: Ref.b) : AnimatorListenerAdapter() {

    /**
     * Cancels the owner's current animator, if there is one.
     */
    override fun onAnimationStart(animation: Animator) {
        super.onAnimationStart(animation)
        val first = Entropy.value()
        val second = Entropy.value()
        val third = Entropy.value()
        // The selector constants pick which operation the owner's dispatcher performs.
        (OvalOverlayView.PulseController.dispatch(-1721603437, Entropy.value(), 1721603451, arrayOf<Any?>(owner), second, third, first) as ValueAnimator?).run {
            if (this != null) {
                cancel()
            }
        }
    }

    /**
     * Obtains an animator for the owner and the shared value, passes it back to the owner,
     * then starts the owner's current animator if there is one.
     */
    override fun onAnimationCancel(animation: Animator) {
        val createFirst = Entropy.value()
        val createSecond = Entropy.value()
        val createThird = Entropy.value()
        // counter.n is read when the cancel happens rather than at construction, so later changes
        // made through the shared holder are seen. A null result is passed on unchanged.
        val created = OvalOverlayView.PulseController.dispatch(1769134382, Entropy.value(), -1769134373, arrayOf<Any?>(owner, counter.n), createSecond, createThird, createFirst) as ValueAnimator?
        val assignFirst = Entropy.value()
        val assignSecond = Entropy.value()
        val assignThird = Entropy.value()
        OvalOverlayView.PulseController.dispatch(1067553253, Entropy.value(), -1067553238, arrayOf<Any?>(owner, created), assignSecond, assignThird, assignFirst)
        val lookupFirst = Entropy.value()
        val lookupSecond = Entropy.value()
        val lookupThird = Entropy.value()
        (OvalOverlayView.PulseController.dispatch(-1721603437, Entropy.value(), 1721603451, arrayOf<Any?>(owner), lookupSecond, lookupThird, lookupFirst) as ValueAnimator?).run {
            if (this != null) {
                start()
            }
        }
    }

}
