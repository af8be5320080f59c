/*
 * Draws a sweeping light band over the image while it is running. A lazily built animator moves
 * progress from -0.2 to 1.2, and each frame rebuilds a base-highlight-base gradient on a
 * multiply-mode paint and invalidates the view. onDraw fills the view with that paint only while
 * isRunning is set. After each full sweep the animator restarts itself with a 2000 ms delay until
 * stopped.
 */
package com.jallelor.sdk.core.animation

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Shader
import android.util.AttributeSet
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatImageView

internal class ShimmerView
@JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : AppCompatImageView(context, attrs, defStyleAttr) {

    private val paint = Paint().apply {
        style = Paint.Style.FILL
        color = 0xFFCCCCCC.toInt()
        xfermode = PorterDuffXfermode(PorterDuff.Mode.MULTIPLY)
    }
    private val highlightColor = Color.WHITE
    private var baseColor: Int = 0xFFCCCCCC.toInt()
    private var isRunning = false

    private val animator: Lazy<ValueAnimator> = lazy { createShimmerAnimator() }

    private fun createShimmerAnimator(): ValueAnimator {
        return ValueAnimator
            .ofFloat(-0.2f, 1.2f)
            .setDuration(2000L).apply {
                interpolator = AccelerateDecelerateInterpolator()
                addUpdateListener { updateGradient(progress = it.animatedValue as Float) }
                addListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        // onAnimationEnd also fires after cancel, so this check is what ends the
                        // loop.
                        if (!this@ShimmerView.isRunning) return
                        // this will add delay between sequential appearings of shimmer animation
                        startDelay = 2000L
                        start()
                    }
                })
            }
    }

    private fun updateGradient(progress: Float) {
        val x = width * progress
        val w = width * 0.2f
        paint.shader = LinearGradient(
            0f + x, height * .5f, x + w, height * .5f,
            intArrayOf(baseColor, highlightColor, baseColor),
            null, Shader.TileMode.CLAMP
        )
        invalidate()
    }

    fun startShimmer() {
        if (isRunning) return
        animator.value.start()
        isRunning = true
    }

    fun stopShimmer() {
        // Cleared before cancel so the end callback sees false and does not restart.
        isRunning = false
        animator.value.cancel()
    }

    public override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (isRunning) canvas.drawRect(0f, 0f, width.toFloat(), height.toFloat(), paint)
    }

    public override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val oneThirdOfScreenWidth = context.resources.displayMetrics.widthPixels / 3
        // Ignores the measure specs: a 1080 px wide screen gives 360 wide and 178 high.
        val height = (oneThirdOfScreenWidth / 2.0208333f).toInt()
        // The parent must supply FrameLayout.LayoutParams, since the next line casts to them to
        // set a bottom margin equal to the height.
        setMeasuredDimension(oneThirdOfScreenWidth, height)
        (layoutParams as FrameLayout.LayoutParams).bottomMargin = height
    }
}
