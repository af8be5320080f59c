package com.jallelor.sdk.core.animation2

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import kotlin.jvm.internal.Ref

// Flips the sign of the shared scale each time the animation repeats
internal class ReverseOnRepeatListener(
    private val scale: Ref.FloatRef
) : AnimatorListenerAdapter() {
    /**
     * This is not called on the first pass, so the scale stays 1 until the first repeat.
     */
    override fun onAnimationRepeat(animation: Animator) {
        scale.element = -scale.element
    }

}
