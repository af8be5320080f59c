/*
 * Holds the uniform values for an image mask shader (vertical and horizontal bounds, a corner
 * radius and an RGBA mask color) and writes them to a GL program. Every public method packs its
 * receiver and arguments into an Any? array and calls dispatch with a constant pair and seeds from
 * RenderClock. Dispatch reduces those integers to a selector and runs one private helper or inline
 * branch. Bounds come from ImageGeometry results, the radius is either set directly or driven by a
 * main-looper ValueAnimator, and the color is unpacked from an ARGB int. Nothing reaches the
 * shader until the upload branch runs, so values must be set before uploading.
 */
package com.jallelor.sdk.core.render

import android.animation.ValueAnimator
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.util.Size
import com.jallelor.sdk.core.geometry.ImageGeometry
import com.jallelor.sdk.core.sequence.SequenceClock

/**
 * Image mask shader state: image bounds, animated corner radius and mask color.
 */
class AnimatedMask : GlUniforms() {
    /**
     * Defaults 1 and 0. applyImageRange sets one edge as 1 minus the other on every exit path, so
     * afterwards the pair mirrors about 0.5.
     */
    private var imageTop: Float = 1.0f
    private var imageBottom: Float = 0.0f
    /**
     * Defaults 1 and 0. They are overwritten only from the horizontal ImageGeometry result in
     * branch 3.
     */
    private var imageLeft: Float = 1.0f
    private var imageRight: Float = 0.0f
    /**
     * Stays 0 until branch 4 sets it to 0.1 or the corner animator feeds it values between 0 and
     * 0.1.
     */
    private var cornerRadius: Float = 0.0f
    /**
     * RGBA components in the 0 to 1 range. Alpha starts at 1, and applyMaskColor keeps it at 1.
     */
    private var maskColor: FloatArray = floatArrayOf(0.0f, 0.0f, 0.0f, 1.0f)

    /**
     * Vertical bounds from branch 3, kept apart from imageTop/imageBottom. applyImageRange
     * therefore always starts from these source values, so repeated range calls do not compound on
     * earlier output.
     */
    private var sourceTop: Float = 1.0f
    private var sourceBottom: Float = 0.0f

    companion object {
        // Runs the operation selected by the opcode pair; the seeds only feed the selector arithmetic.
        @JvmStatic
        fun dispatch(
            opcode: Int,
            secondSeed: Int,
            args: Array<Any?>,
            opcodeOffset: Int,
            firstSeed: Int,
            thirdSeed: Int,
            fourthSeed: Int
        ): Any? {
            // All arithmetic is Int and wraps on overflow, so a selector exists for any inputs.
            // The term values are bitwise mixes of opcode, opcodeOffset and firstSeed that feed
            // both hash and the selector below.
            val notOffset = opcodeOffset.inv()
            val termX = (opcode.inv() or notOffset or firstSeed).inv()
            val notFirst = firstSeed.inv()
            val termY = (notOffset or opcode).inv() or (notOffset or notFirst).inv() or (notFirst or opcode).inv()
            val termZ = (notFirst or opcodeOffset).inv() or opcode
            val sum = opcodeOffset + opcode + secondSeed + -946781377 * thirdSeed + -59450693 * fourthSeed
            val sumSquared = sum * sum
            val hash = opcodeOffset * 358501064 - 1042343473 + opcode * 358500518 + termX * -273 +
                    termY * -273 + termZ * 273 + 358500791 * secondSeed + -249165559 * thirdSeed +
                    1905372845 * fourthSeed + sumSquared * 573505536
            // Selector values 1 to 7 pick a branch. Any other value, including negatives, falls
            // through to startCornerAnimation.
            return when (
                -143250568 * opcodeOffset - 346488832 + 357422218 * opcode + termX * -1897147255 +
                    -1897147255 * termY + 1897147255 * termZ + -2040397824 * secondSeed +
                    -1205993472 * thirdSeed + -1651113984 * fourthSeed + -884408320 * sumSquared +
                    hash * hash * -553189376
            ) {
                1 -> applyImageRange(args)
                2 -> {
                    (args[0] as ValueAnimator).start()
                    null
                }
                3 -> {
                    // Builds source and target Size pairs and asks ImageGeometry for a vertical
                    // and a horizontal range, reading the first two floats of each. The vertical
                    // pair lands in sourceTop/sourceBottom, so it only affects the shader once
                    // applyImageRange runs.
                    val userMask = args[0] as AnimatedMask
                    val sourceWidth = (args[1] as Number).toInt()
                    val sourceHeight = (args[2] as Number).toInt()
                    val targetWidth = (args[3] as Number).toInt()
                    val targetHeight = (args[4] as Number).toInt()
                    val verticalArgs = arrayOf<Any?>(Size(sourceWidth, sourceHeight), Size(targetWidth, targetHeight))
                    // Each ImageGeometry call draws four SequenceClock seeds, and its constant
                    // pair sits alongside them in the argument list.
                    val verticalSeed = SequenceClock.nextSeed()
                    val verticalSeed2 = SequenceClock.nextSeed()
                    val vertical = ImageGeometry.dispatch(
                        SequenceClock.nextSeed(), 900179385, verticalSeed2, verticalArgs,
                        -900179383, verticalSeed, SequenceClock.nextSeed()
                    ) as FloatArray
                    val horizontalArgs = arrayOf<Any?>(Size(sourceWidth, sourceHeight), Size(targetWidth, targetHeight))
                    val horizontalSeed = SequenceClock.nextSeed()
                    val horizontalSeed2 = SequenceClock.nextSeed()
                    val horizontal = ImageGeometry.dispatch(
                        SequenceClock.nextSeed(), 1231529348, horizontalSeed2, horizontalArgs,
                        -1231529342, horizontalSeed, SequenceClock.nextSeed()
                    ) as FloatArray
                    userMask.sourceTop = vertical[0]
                    userMask.sourceBottom = vertical[1]
                    userMask.imageLeft = horizontal[0]
                    userMask.imageRight = horizontal[1]
                    null
                }
                4 -> {
                    val userMask = args[0] as AnimatedMask
                    // Jumps straight to 0.1, the end value of the corner animation, without
                    // animating.
                    userMask.cornerRadius = 0.1f
                    null
                }
                5 -> updateCornerRadius(args)
                6 -> applyMaskColor(args)
                7 -> uploadUniforms(args)
                else -> startCornerAnimation(args)
            }
        }

        /**
         * Passes sourceTop and sourceBottom each through the same ImageGeometry operation with
         * start and end. It then rebuilds one edge from the other so that the edge with the wider
         * margin from its limit decides both.
         */
        private fun applyImageRange(args: Array<Any?>): Any? {
            val userMask = args[0] as AnimatedMask
            val start = (args[1] as Number).toFloat()
            val end = (args[2] as Number).toFloat()
            val topArgs = arrayOf<Any?>(userMask.sourceTop, start, end)
            val topSeed = SequenceClock.nextSeed()
            val topSeed2 = SequenceClock.nextSeed()
            val top = ImageGeometry.dispatch(
                SequenceClock.nextSeed(), 885271602, topSeed2, topArgs,
                -885271602, topSeed, SequenceClock.nextSeed()
            ) as Float
            val bottomArgs = arrayOf<Any?>(userMask.sourceBottom, start, end)
            val bottomSeed = SequenceClock.nextSeed()
            val bottomSeed2 = SequenceClock.nextSeed()
            val bottom = ImageGeometry.dispatch(
                SequenceClock.nextSeed(), 885271602, bottomSeed2, bottomArgs,
                -885271602, bottomSeed, SequenceClock.nextSeed()
            ) as Float
            userMask.imageTop = top
            userMask.imageBottom = bottom
            // Both edges are at or past the full range, so they reset to the defaults 1 and 0.
            if (top >= 1.0f && bottom <= 0.0f) {
                userMask.imageTop = 1.0f
                userMask.imageBottom = 0.0f
                return null
            }
            // Only the top is at or past 1, so the bottom is mirrored. For example, bottom 0.2
            // gives top 0.8.
            if (top >= 1.0f) {
                userMask.imageTop = 1.0f - bottom
                return null
            }
            // The bottom margin is positive and at least the top margin 1 - top. For example, top
            // 0.9 and bottom 0.15 give 0.1 <= 0.15, so top becomes 0.85.
            if (!(bottom <= 0.0f) && 1.0f - top <= bottom) {
                userMask.imageTop = 1.0f - bottom
                return null
            }
            // Otherwise the top decides. For example, top 0.7 and bottom 0.1 give 0.3 > 0.1, so
            // bottom becomes 0.3.
            userMask.imageBottom = 1.0f - top
            return null
        }

        /**
         * Builds a 400 ms animator from 0 to 0.1 whose updates re-enter dispatch through mCheck.
         * Posting its start to the main looper lets this run from a thread without a Looper.
         */
        private fun startCornerAnimation(args: Array<Any?>): Any? {
            val userMask = args[0] as AnimatedMask
            val animator = ValueAnimator.ofFloat(0.0f, 0.1f)
            animator.duration = 400L
            animator.addUpdateListener { mCheck(userMask, it) }
            Handler(Looper.getMainLooper()).post { startAnimator(animator) }
            return null
        }

        private fun updateCornerRadius(args: Array<Any?>): Any? {
            val userMask = args[0] as AnimatedMask
            val animator = args[1] as ValueAnimator
            // The Float cast matches the ofFloat animator built in startCornerAnimation.
            userMask.cornerRadius = animator.animatedValue as Float
            return null
        }

        /**
         * Unpacks an ARGB int into floats. For example, 0xFF336699 gives red 51/255 = 0.2, green
         * 0.4 and blue 0.6. The int's alpha byte is ignored.
         */
        private fun applyMaskColor(args: Array<Any?>): Any? {
            val userMask = args[0] as AnimatedMask
            val color = (args[1] as Number).toInt()
            userMask.maskColor = floatArrayOf(
                Color.red(color).toFloat()/255f,
                Color.green(color).toFloat()/255f,
                Color.blue(color).toFloat()/255f,
                1f
            )
            return null
        }

        /**
         * Looks up every uniform location by name on each call, so nothing is cached between
         * programs. The program handle arrives as a boxed Number.
         */
        private fun uploadUniforms(args: Array<Any?>): Any? {
            val userMask = args[0] as AnimatedMask
            val program = (args[1] as Number).toInt()
            GlUniforms.setUniform1f(GlUniforms.getUniformLocation(program, "imageTop"), userMask.imageTop)
            GlUniforms.setUniform1f(GlUniforms.getUniformLocation(program, "imageBottom"), userMask.imageBottom)
            GlUniforms.setUniform1f(GlUniforms.getUniformLocation(program, "imageLeft"), userMask.imageLeft)
            GlUniforms.setUniform1f(GlUniforms.getUniformLocation(program, "imageRight"), userMask.imageRight)
            GlUniforms.setUniform1f(GlUniforms.getUniformLocation(program, "cornerRadius"), userMask.cornerRadius)
            val colorLocation = GlUniforms.getUniformLocation(program, "maskColor")
            val color = userMask.maskColor
            GlUniforms.setUniform4fv(colorLocation, color[0], color[1], color[2], color[3])
            return null
        }

        /**
         * Packs the animator alone so the branch that starts it can read args[0].
         */
        private fun startAnimator(animator: ValueAnimator) {
            val args = arrayOf<Any?>(animator)
            val seed = RenderClock.nextSeed()
            dispatch(413833759, RenderClock.nextSeed(), args, -413833757, seed, RenderClock.nextSeed(), RenderClock.nextSeed())
        }

        /**
         * Update-listener bridge that packs the mask and the animator in the order
         * updateCornerRadius reads them.
         */
        private fun mCheck(userMask: AnimatedMask, animator: ValueAnimator) {
            val args = arrayOf<Any?>(userMask, animator)
            val seed = RenderClock.nextSeed()
            dispatch(-560853615, RenderClock.nextSeed(), args, 560853620, seed, RenderClock.nextSeed(), RenderClock.nextSeed())
        }
    }

    /**
     * Animates the corner radius from 0 to 0.1 on the main thread.
     */
    fun playMaskAnimation() {
        // The RenderClock seeds only feed the selector arithmetic. The constant pair is what ties
        // this call to its operation.
        val args = arrayOf<Any?>(this)
        val seed = RenderClock.nextSeed()
        dispatch(-937135590, RenderClock.nextSeed(), args, 937135590, seed, RenderClock.nextSeed(), RenderClock.nextSeed())
    }

    /**
     * Sets the corner radius to its final value without animation.
     */
    fun resetMask() {
        val args = arrayOf<Any?>(this)
        val seed = RenderClock.nextSeed()
        dispatch(1784144987, RenderClock.nextSeed(), args, -1784144983, seed, RenderClock.nextSeed(), RenderClock.nextSeed())
    }

    fun setMaskColor(color: Int) {
        // Color is boxed as an Int and later read back through Number.toInt.
        val args = arrayOf<Any?>(this, color)
        val seed = RenderClock.nextSeed()
        dispatch(1922324609, RenderClock.nextSeed(), args, -1922324603, seed, RenderClock.nextSeed(), RenderClock.nextSeed())
    }

    fun setImageBounds(sourceWidth: Int, sourceHeight: Int, targetWidth: Int, targetHeight: Int) {
        // Args keep the order this, sourceWidth, sourceHeight, targetWidth, targetHeight, which is
        // the order branch 3 reads them.
        val args = arrayOf<Any?>(this, sourceWidth, sourceHeight, targetWidth, targetHeight)
        val seed = RenderClock.nextSeed()
        dispatch(-1435980275, RenderClock.nextSeed(), args, 1435980278, seed, RenderClock.nextSeed(), RenderClock.nextSeed())
    }

    /**
     * Uploads the image bounds, corner radius and mask color to the given shader program.
     */
    fun setMaskAlpha(program: Int) {
        val args = arrayOf<Any?>(this, program)
        val seed = RenderClock.nextSeed()
        dispatch(1838261933, RenderClock.nextSeed(), args, -1838261926, seed, RenderClock.nextSeed(), RenderClock.nextSeed())
    }

    fun setImageRange(start: Float, end: Float) {
        // Start and end are boxed Floats that applyImageRange reads back through Number.toFloat.
        val args = arrayOf<Any?>(this, start, end)
        val seed = RenderClock.nextSeed()
        dispatch(-660951408, RenderClock.nextSeed(), args, 660951409, seed, RenderClock.nextSeed(), RenderClock.nextSeed())
    }
}
