/*
 * Holds the blur state that a GL program reads. The state is a fixed 7x7 Gaussian kernel built at
 * construction, texel offsets derived from two sizes, and a blur factor gated by the mode. Callers
 * set the mode, factor and sizes, then push everything with applyUniforms or only the factor with
 * applyBlurFactor. dispatch routes these same calls by number.
 */
package com.jallelor.sdk.core.render

import android.util.Size
import com.jallelor.sdk.core.defaults.Defaults
import java.util.Random

internal class BlurProcessor : GlUniforms() {

    private val radius = 3
    /**
     * With radius 3 the kernel is 7 wide, so it has 49 weights.
     */
    private val size = (radius shl 1) + 1
    private var kernel = FloatArray(size * size)
    private var blurXOffset = -1f
    private var blurYOffset = -1f
    /**
     * Starts at 0 to match the initial CLEAR mode; only setMode and setFactor change it.
     */
    private var blurFactor = 0f
    private var mode: Defaults.BlurMode = Defaults.BlurMode.CLEAR

    init {
        generateKernel()
    }

    // Builds a normalised Gaussian kernel; weights below 60% of the centre weight are dropped
    private fun generateKernel() {
        val values = Array(size) { DoubleArray(size) }
        // Relative to the centre, a weight is exp(-(x^2+y^2)/18), which stays above 0.6 only for
        // x^2+y^2 <= 9. So 29 of the 49 cells survive: (2,2) stays, while (1,3) is zeroed.
        val threshold = gaussian(0, 0) * 0.6
        var sum = 0.0
        for (x in -radius..radius) {
            for (y in -radius..radius) {
                var value = gaussian(x, y)
                if (value <= threshold) {
                    value = 0.0
                }
                values[x + radius][y + radius] = value
                sum += value
            }
        }
        // The sum is never zero because the centre weight always passes the threshold. After
        // dividing, the weights add to 1 and are stored row-major, with the row taken from x.
        for (row in 0 until size) {
            for (column in 0 until size) {
                values[row][column] /= sum
                kernel[column + size * row] = values[row][column].toFloat()
            }
        }
    }

    fun applyUniforms(program: Int) {
        GlUniforms.setUniform1fv(GlUniforms.getUniformLocation(program, "kernel"), kernel)
        GlUniforms.setUniform1f(GlUniforms.getUniformLocation(program, "blurXOffset"), blurXOffset)
        val location = GlUniforms.getUniformLocation(program, "blurYOffset")
        GlUniforms.setUniform1f(location, blurYOffset)
        applyBlurFactor(program)
    }

    fun setMode(mode: Defaults.BlurMode) {
        this.mode = mode
        blurFactor = when (mode) {
            Defaults.BlurMode.BLUR -> 1f
            Defaults.BlurMode.CLEAR -> 0f
        }
    }

    fun isBlurMode(): Boolean {
        return mode == Defaults.BlurMode.BLUR
    }

    /**
     * Sends only the factor, so it can follow setFactor or setMode without resending the kernel
     * and offsets.
     */
    fun applyBlurFactor(program: Int) {
        GlUniforms.setUniform1f(GlUniforms.getUniformLocation(program, "innerHovalBlurFactor"), blurFactor)
    }

    // The factor only changes while blurring
    fun setFactor(factor: Float) {
        if (mode == Defaults.BlurMode.BLUR) {
            blurFactor = factor
        }
    }

    fun setSizes(pr: Size, vp: Size) {
        // Size fields are Int, so they are converted to Float before dividing: 1280 / 720 gives
        // about 1.78, then about 4.44.
        blurXOffset = pr.width.toFloat() / vp.width * 2.5f
        blurYOffset = pr.height.toFloat() / vp.height * 2.5f
    }

    companion object IdSource {
        // Runs the operation the opcode pair selects (their sum); the seeds only obscure the call.
        @JvmStatic
        fun dispatch(seed: Int, opcode: Int, seedB: Int, seedC: Int, args: Array<Any?>, offset: Int, seedA: Int): Any? {
            val processor = args[0] as BlurProcessor
            // Unlisted sums, including 3, fall through to setMode, and the seed arguments are not
            // read. args[0] must be the processor.
            return when (opcode + offset) {
                0 -> processor.applyBlurFactor((args[1] as Number).toInt())
                1 -> processor.isBlurMode()
                2 -> processor.applyUniforms((args[1] as Number).toInt())
                4 -> processor.setFactor((args[1] as Number).toFloat())
                5 -> processor.setSizes(args[1] as Size, args[2] as Size)
                else -> processor.setMode(args[1] as Defaults.BlurMode)
            }
        }

        var counter: Int = 0
        var cachedId: Int = 0

        // Returns the cached id, drawing a new random one every 7292531 calls
        fun nextId(): Int {
            // The counter starts at 0, so the first call draws a fresh id and the next 7292530
            // calls reuse it.
            val current = counter
            val remainder = current % 7292531
            counter = current + 1
            if (remainder != 0) {
                return cachedId
            }
            cachedId = Random().nextInt(1736619621)
            return cachedId
        }

        // 2D Gaussian with sigma 3: exp(-(x^2 + y^2) / 18) / (18 * pi)
        private fun gaussian(x: Int, y: Int): Double {
            return Math.pow(2.718281828459045, -(x * x + y * y) / 18.0) / 56.548667764616276
        }
    }
}
