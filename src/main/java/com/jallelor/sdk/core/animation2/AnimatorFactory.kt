/*
 * Builds ValueAnimators that forward each frame's value to a caller-supplied callback and returns
 * them unstarted. createSimpleFloatAnimator and createPointAnimator both go through
 * createFloatAnimator. The point animator sweeps an offset from 6 to -6, PointAnimatorCallback
 * turns it into a point on a radius-6 circle, and ReverseOnRepeatListener flips a shared scale on
 * each repeat so the other coordinate changes sign.
 */
package com.jallelor.sdk.core.animation2

import android.animation.ValueAnimator
import android.graphics.PointF
import android.view.animation.AccelerateDecelerateInterpolator
import kotlin.jvm.internal.Ref

internal object AnimatorFactory {

    fun createAnimator(onValueChanged: (Int) -> Unit): ValueAnimator {
        // Counts down from 180 to 0 over 200 ms with the default interpolator.
        val animator = ValueAnimator.ofInt(180, 0)
        animator.duration = 200L
        animator.addUpdateListener { onValueChanged(it.animatedValue as Int) }
        return animator
    }

    // Animates between two ARGB colours
    fun createIntAnimator(startValue: Int,
                          endValue: Int,
                          onValueChanged: (Int) -> Unit): ValueAnimator {
        val animator = ValueAnimator.ofArgb(startValue, endValue).setDuration(200L)
        animator.interpolator = AccelerateDecelerateInterpolator()
        animator.addUpdateListener { onValueChanged(it.animatedValue as Int) }
        return animator
    }

    fun createSimpleFloatAnimator(startValue: Float,
                                  endValue: Float,
                                  duration: Long,
                                  onValueChanged: (Float) -> Unit): ValueAnimator {
        // repeatCount 0 fails the check in createFloatAnimator, so the repeatMode value of 1 is
        // never applied.
        return createFloatAnimator(
            startValue = startValue,
            endValue = endValue,
            duration = duration,
            repeatCount = 0,
            repeatMode = 1,
            onValueChanged = onValueChanged
        )
    }

    fun createFloatAnimator(startValue: Float,
                            endValue: Float,
                            duration: Long,
                            repeatCount: Int,
                            repeatMode: Int,
                            onValueChanged: (Float) -> Unit): ValueAnimator {
        val animator = ValueAnimator.ofFloat(startValue, endValue)
        animator.duration = duration
        // Only a positive count or INFINITE (-1) sets repeat options; 0 or another negative value
        // keeps a single pass and ignores repeatMode.
        if (repeatCount > 0 || repeatCount == ValueAnimator.INFINITE) {
            animator.repeatCount = repeatCount
            animator.repeatMode = repeatMode
        }
        animator.addUpdateListener { onValueChanged(it.animatedValue as Float) }
        return animator
    }

    fun createPointAnimator(onPointChanged: (PointF) -> Unit): ValueAnimator {
        // The offset endpoints equal the radius, so radius² - x² never goes below zero, and y is 0
        // at both ends.
        val maxAmplitude = 6f
        val duration = 2000L
        // A shared mutable box, so the listener's sign flip is seen by the callback on later
        // frames.
        val scale = Ref.FloatRef()
        scale.element = 1f
        val pointAnimatorCallback = PointAnimatorCallback(
            radius = maxAmplitude,
            callback = onPointChanged,
            scale = scale
        )

        // Two repeats in REVERSE mode (2) give three 2000 ms passes: 6→-6 with scale 1, -6→6 with
        // scale -1, then 6→-6 with scale 1.
        return createFloatAnimator(
            startValue = maxAmplitude,
            endValue = -maxAmplitude,
            duration = duration,
            repeatCount = 2,
            repeatMode = 2,
            onValueChanged = pointAnimatorCallback
        ).apply {
            interpolator = AccelerateDecelerateInterpolator()
            addListener(ReverseOnRepeatListener(scale))
        }
    }

}
