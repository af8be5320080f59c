package com.jallelor.sdk.core.render

import android.util.Size
import kotlin.math.min

/**
 * Drives the resize animation of the oval, and pushes the correct params to the GL threads uniforms.
 */
class HovalAnimator : GlUniforms() {

    /**
     * The base relative width of the oval, to which the animation progress is added.
     */
    private var targetScale = 0.9f
    private var running = false
    /**
     * This is measured in seconds, starting at 0.
     */
    private var elapsed = 0f
    private var lastProgress = 0f
    private var width: Int = 0
    private var height: Int = 0
    private var relativeWidth: Float = 0f
    private val hovalOffset = floatArrayOf(0f, 0f)
    private val hovalSize = floatArrayOf(0f, 0f)
    private var firstFrameTime = 0L
    fun isRunning(): Boolean = running

    /**
     * Configures the base scale of the oval.
     * @param targetScale The relative width the oval has before any animation progress is added.
     */
    fun setTargetScale(targetScale: Float) {
        this.targetScale = targetScale
    }

    fun setSize(width: Int, height: Int) {
        this.width = width
        this.height = height
        relativeWidth = Float.NaN
        updateHoval()
    }

    fun setRunning(running: Boolean) {
        // The clock restarts only when going from stopped to running; calling with true while
        // already running keeps the current start time.
        if (!this.running) {
            if (running) {
                startTime = System.currentTimeMillis()
                elapsed = 0f
                firstFrameTime = 0L
            }
        }
        this.running = running
    }


    private var startTime = 1L

    private fun updateHoval() {
        // Progress is capped at ANIMATION_DURATION, so the relative width grows from targetScale
        // to targetScale + 0.5, e.g. 0.9 to 1.4.
        val newRelativeWidth = targetScale + lastProgress
        // Geometry is recomputed only when the relative width changes.
        if (newRelativeWidth != relativeWidth) {
            relativeWidth = newRelativeWidth
            //update with a fixed aspect ratio
            val container = Size(this.width, this.height)
            // Portrait or square containers size the oval from the width, others from the height;
            // either way height = width / 0.75. E.g. 1000x2000 at 0.9 gives a 900x1200 oval.
            if (container.width.toFloat() / container.height <= 1f) {
                hovalSize[0] = relativeWidth * container.width
                hovalSize[1] = hovalSize[0] / HOVAL_WIDTH
            } else {
                hovalSize[1] = relativeWidth * container.height
                hovalSize[0] = hovalSize[1] * HOVAL_WIDTH
            }
            // Offsets place the oval's corner as a fraction of the container so it is centred:
            // above, x = (500 - 450) / 1000 = 0.05, y = (1000 - 600) / 2000 = 0.2.
            val hovalYOffset = ((container.height / 2f) - (hovalSize[1] / 2f)) / container.height
            val hovalXOffset = ((container.width / 2f) - (hovalSize[0] / 2f)) / container.width
            hovalOffset[0] = hovalXOffset
            hovalOffset[1] = hovalYOffset
        }
    }

    fun pushUniforms(program: Int) {
        setUniform2fv(getUniformLocation(program, "hovalSize"), hovalSize[0], hovalSize[1])
        setUniform2fv(getUniformLocation(program, "hovalOffset"), hovalOffset[0], hovalOffset[1])
        setUniform1f(getUniformLocation(program, "hovalRelativeWidth"), relativeWidth)
        setUniform1f(getUniformLocation(program, "animationDuration"), 0.6f)
    }

    /**
     * Defines the scale of the oval.
     * @return the elapsed animation time in seconds, capped at the animation duration.
     */
    private fun getProgress(): Float = min(elapsed, ANIMATION_DURATION)

    fun updateFrame() {
        updateElapsed()
        val progress = getProgress()
        // only recompute the oval geometry when the progress actually moved
        if (lastProgress != progress) {
            lastProgress = progress
            updateHoval()
        }
    }

    private fun updateElapsed() {
        if (running) {
            val now = System.currentTimeMillis()
            elapsed = (now - startTime) / 1000f
            // Taken on the first running frame and kept afterwards, so that frame sees elapsed 0.
            if (firstFrameTime == 0L) {
                firstFrameTime = now
            }
            //adjust the elapsed time to account for the first frame taking longer as the screen is put together
            elapsed -= (firstFrameTime - startTime) / 1000f
        }
    }

    companion object {

        private const val ANIMATION_DURATION = 0.5f
        private const val HOVAL_WIDTH = 0.75f
    }

}
