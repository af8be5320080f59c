package com.jallelor.sdk.core.render

import android.graphics.Rect
import android.util.Size
import com.jallelor.sdk.core.animation.source.BlendKeys
import com.jallelor.sdk.core.defaults.BlurKeys
import com.jallelor.sdk.core.defaults.Defaults
import com.jallelor.sdk.core.defaults.ResolutionKeys
import com.jallelor.sdk.core.geometry.ScaledSize
import com.jallelor.sdk.core.state.ThresholdKeys
import com.jallelor.sdk.core.state2.RendererKeys
import com.jallelor.sdk.core.telemetry.MatrixKeys
import com.jallelor.sdk.core.timing.DepthKeys

/**
 * Every PreviewRenderer call is packed as [this, arguments...] and sent through dispatch, which
 * forwards it to one of the state objects below. Each renderer owns its own state objects. Only
 * the two flow counters in the companion are shared across instances.
 */
class GlRenderer : PreviewRenderer {
    private var sizeState = BlurProcessor()
    private var matrixState = MatrixUniforms()
    private var colorState = RingMask()
    private var depthState = DepthMask()
    private var flagState = HovalAnimator()
    private val shaderState = ColorUniforms()
    private val bufferState = BlendMask()
    private val vertexState = ThresholdWindow()
    private val frameState = ShaderUniforms()
    private val textureState = AnimatedMask()
    /**
     * This is set only by configureSurface, after the resolution dispatch has returned. setTimeout
     * reads it, so calling setTimeout before configureSurface throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var session: ResolutionUniform

    /**
     * Every override has this shape. args[0] is always this, and the rest follow in parameter
     * order, because the handlers read them by index. The two fixed integers and the four key()
     * values all feed the case key. Swapping first and second, or changing either constant, routes
     * the call to another handler.
     */
    override fun setBlendMode(nativeCommand: Int) {
        val args = arrayOf<Any?>(this, nativeCommand)
        val first = RendererKeys.key()
        val second = RendererKeys.key()
        dispatch(RendererKeys.key(), -880251270, 880251273, second, first, args, RendererKeys.key())
    }

    override fun setBrightness(brightness: Float) {
        val args = arrayOf<Any?>(this, brightness)
        val first = RendererKeys.key()
        val second = RendererKeys.key()
        dispatch(RendererKeys.key(), -1290135078, 1290135097, second, first, args, RendererKeys.key())
    }

    override fun setContrast(contrast: Float) {
        val args = arrayOf<Any?>(this, contrast)
        val first = RendererKeys.key()
        val second = RendererKeys.key()
        dispatch(RendererKeys.key(), -1024689006, 1024689027, second, first, args, RendererKeys.key())
    }

    override fun setFrameRate(frameRate: Int) {
        val args = arrayOf<Any?>(this, frameRate)
        val first = RendererKeys.key()
        val second = RendererKeys.key()
        dispatch(RendererKeys.key(), 9338015, -9337991, second, first, args, RendererKeys.key())
    }

    override fun setDefaultColor(color: Int) {
        val args = arrayOf<Any?>(this, color)
        val first = RendererKeys.key()
        val second = RendererKeys.key()
        dispatch(RendererKeys.key(), -347475014, 347475018, second, first, args, RendererKeys.key())
    }

    /**
     * The handler reads width and height through Number, so any numeric box works. screen,
     * readFully and mirror are cast to their exact types and throw ClassCastException otherwise.
     */
    override fun configureSurface(width: Int, height: Int, screen: Size, readFully: ScaledSize, mirror: Boolean) {
        val args = arrayOf<Any?>(this, width, height, screen, readFully, mirror)
        val first = RendererKeys.key()
        val second = RendererKeys.key()
        dispatch(RendererKeys.key(), -830269742, 830269759, second, first, args, RendererKeys.key())
    }

    override fun setSaturation(saturation: Float) {
        val args = arrayOf<Any?>(this, saturation)
        val first = RendererKeys.key()
        val second = RendererKeys.key()
        dispatch(RendererKeys.key(), -373571930, 373571935, second, first, args, RendererKeys.key())
    }

    override fun setLayer(layer: Int) {
        val args = arrayOf<Any?>(this, layer)
        val first = RendererKeys.key()
        val second = RendererKeys.key()
        dispatch(RendererKeys.key(), -525914729, 525914731, second, first, args, RendererKeys.key())
    }

    override fun setPadding(padding: Int) {
        val args = arrayOf<Any?>(this, padding)
        val first = RendererKeys.key()
        val second = RendererKeys.key()
        dispatch(RendererKeys.key(), -18182578, 18182579, second, first, args, RendererKeys.key())
    }

    /**
     * The timestamp stays boxed as a Long and is read back with toLong(), so no precision is lost
     * on the way.
     */
    override fun setTimestamp(timestamp: Long) {
        val args = arrayOf<Any?>(this, timestamp)
        val first = RendererKeys.key()
        val second = RendererKeys.key()
        dispatch(RendererKeys.key(), -1159216058, 1159216068, second, first, args, RendererKeys.key())
    }

    override fun setViewport(region: Rect, screen: Size) {
        val args = arrayOf<Any?>(this, region, screen)
        val first = RendererKeys.key()
        val second = RendererKeys.key()
        dispatch(RendererKeys.key(), 754859715, -754859707, second, first, args, RendererKeys.key())
    }

    override fun setOrientation(degrees: Int) {
        val args = arrayOf<Any?>(this, degrees)
        val first = RendererKeys.key()
        val second = RendererKeys.key()
        dispatch(RendererKeys.key(), -961623130, 961623148, second, first, args, RendererKeys.key())
    }

    override fun clearFrame() {
        val args = arrayOf<Any?>(this)
        val first = RendererKeys.key()
        val second = RendererKeys.key()
        dispatch(RendererKeys.key(), -197180033, 197180046, second, first, args, RendererKeys.key())
    }

    override fun release() {
        val args = arrayOf<Any?>(this)
        val first = RendererKeys.key()
        val second = RendererKeys.key()
        dispatch(RendererKeys.key(), 1232722406, -1232722395, second, first, args, RendererKeys.key())
    }

    override fun flush() {
        val args = arrayOf<Any?>(this)
        val first = RendererKeys.key()
        val second = RendererKeys.key()
        dispatch(RendererKeys.key(), -1641475243, 1641475249, second, first, args, RendererKeys.key())
    }

    override fun setQuality(quality: Int) {
        val args = arrayOf<Any?>(this, quality)
        val first = RendererKeys.key()
        val second = RendererKeys.key()
        dispatch(RendererKeys.key(), 476119611, -476119597, second, first, args, RendererKeys.key())
    }

    override fun setMirror(mirror: Int) {
        val args = arrayOf<Any?>(this, mirror)
        val first = RendererKeys.key()
        val second = RendererKeys.key()
        dispatch(RendererKeys.key(), 1955817825, -1955817799, second, first, args, RendererKeys.key())
    }

    override fun setOverlay(fovPx: Int) {
        val args = arrayOf<Any?>(this, fovPx)
        val first = RendererKeys.key()
        val second = RendererKeys.key()
        dispatch(RendererKeys.key(), -857938009, 857938021, second, first, args, RendererKeys.key())
    }

    override fun setScale(scale: Int) {
        val args = arrayOf<Any?>(this, scale)
        val first = RendererKeys.key()
        val second = RendererKeys.key()
        dispatch(RendererKeys.key(), -1247211785, 1247211808, second, first, args, RendererKeys.key())
    }

    override fun setMode(mode: Int) {
        val args = arrayOf<Any?>(this, mode)
        val first = RendererKeys.key()
        val second = RendererKeys.key()
        dispatch(RendererKeys.key(), 486456386, -486456386, second, first, args, RendererKeys.key())
    }

    override fun setTimeout(timeout: Int) {
        val args = arrayOf<Any?>(this, timeout)
        val first = RendererKeys.key()
        val second = RendererKeys.key()
        dispatch(RendererKeys.key(), -1618800267, 1618800292, second, first, args, RendererKeys.key())
    }

    override fun setTransparency(alpha: Int) {
        val args = arrayOf<Any?>(this, alpha)
        val first = RendererKeys.key()
        val second = RendererKeys.key()
        dispatch(RendererKeys.key(), 294332060, -294332038, second, first, args, RendererKeys.key())
    }

    override fun setVisible(visible: Boolean) {
        val args = arrayOf<Any?>(this, visible)
        val first = RendererKeys.key()
        val second = RendererKeys.key()
        dispatch(RendererKeys.key(), -1440835574, 1440835583, second, first, args, RendererKeys.key())
    }

    override fun setRefreshRate(hz: Int) {
        val args = arrayOf<Any?>(this, hz)
        val first = RendererKeys.key()
        val second = RendererKeys.key()
        dispatch(RendererKeys.key(), 1915296226, -1915296219, second, first, args, RendererKeys.key())
    }

    override fun setOffset(x: Float, y: Float) {
        val args = arrayOf<Any?>(this, x, y)
        val first = RendererKeys.key()
        val second = RendererKeys.key()
        dispatch(RendererKeys.key(), -1834635260, 1834635280, second, first, args, RendererKeys.key())
    }

    override fun drawFrame(blurMode: Defaults.BlurMode) {
        val args = arrayOf<Any?>(this, blurMode)
        val first = RendererKeys.key()
        val second = RendererKeys.key()
        dispatch(RendererKeys.key(), 164097949, -164097933, second, first, args, RendererKeys.key())
    }

    override fun applyMatrix(view: FloatArray, projection: FloatArray) {
        val args = arrayOf<Any?>(this, view, projection)
        val first = RendererKeys.key()
        val second = RendererKeys.key()
        dispatch(RendererKeys.key(), -1688386042, 1688386057, second, first, args, RendererKeys.key())
    }

    companion object {
        // Flow counters kept modulo 128; their parity selects the branch taken in each handler.
        private var primaryCounter = 1
        /**
         * primaryCounter starts odd and secondaryCounter starts even. Every assignment sets one
         * counter to the other plus an odd constant, modulo 128. So primaryCounter stays odd,
         * secondaryCounter stays even, and both stay in 0..127 because only non-negative amounts
         * are added.
         */
        private var secondaryCounter = 0

        // Picks the handler from a key mixed out of all integer arguments; args[0] is the renderer.
        @JvmStatic
        fun dispatch(salt: Int, selector: Int, offset: Int, spread: Int, mask: Int, args: Array<Any?>, tail: Int): Any? {
            // All of this is 32-bit Int arithmetic and depends on wrap-around on overflow.
            // Widening any term to Long changes the case key.
            val notSelectorMask = (selector or mask).inv()
            val offsetOrNot = offset or notSelectorMask
            val maskedSelector = (mask or offset.inv()).inv() or selector
            // salt and tail enter seed with large multipliers, so every key() value changes the
            // outcome. The mix is squared twice, once as seedSquared and again as inner * inner,
            // before the final sum.
            val seed = selector + offset + spread + -1932811043 * salt + 1521317780 * tail
            val seedSquared = seed * seed
            val inner = selector * 1794637580 + 2133191799 + offset * 1794637580 + notSelectorMask * -161 +
                offsetOrNot * 161 + maskedSelector * 161 + spread * 1794637741 + salt * -1844343719 +
                tail * -1188939004 + seedSquared * -394526720
            // Only results 1..26 name a specific case. Any other result, including a negative one,
            // runs handleSetMode.
            return when (selector * -919556932 - 154402816 + -919556932 * offset + -1121407813 * notSelectorMask +
                offsetOrNot * 1121407813 + 1121407813 * maskedSelector + 201850880 * spread + -2098724864 * salt +
                -1398800384 * tail + -1444151296 * seedSquared + inner * inner * 821297152) {
                // Forwards an Int to bufferState. Because (a and b) + (a or b) equals a + b, the
                // steps are secondaryCounter = primaryCounter + 27 before the call and
                // primaryCounter = secondaryCounter + 105 after it. For example, from 1 and 0 this
                // gives 28, then 133 % 128 = 5.
                1 -> {
                    val callArgs = arrayOfNulls<Any>(2)
                    val renderer = args[0] as GlRenderer
                    val value = (args[1] as Number).toInt()
                    secondaryCounter = (primaryCounter + 27) % 128
                    callArgs[0] = renderer.bufferState
                    callArgs[1] = value
                    val keyA = BlendKeys.key()
                    val keyB = BlendKeys.key()
                    val keyC = BlendKeys.key()
                    BlendMask.dispatch(keyB, BlendKeys.key(), keyA, -352211298, callArgs, 352211298, keyC)
                    val current = secondaryCounter
                    primaryCounter = (-2 - ((current and 0x6a) + (current or 0x6a)).inv()) % 128
                    null
                }
                2 -> handleSetLayer(args)
                3 -> handleSetBlendMode(args)
                // Forwards an Int to matrixState. sum.inv() + 2 * sum equals sum - 1, so the first
                // step is secondaryCounter + 43. The second step is secondaryCounter + 47. From 0
                // this gives 43, then 47.
                4 -> {
                    val callArgs = arrayOfNulls<Any>(2)
                    val renderer = args[0] as GlRenderer
                    val value = (args[1] as Number).toInt()
                    val current = secondaryCounter
                    val sum = (current and 0x2c) + (current or 0x2c)
                    primaryCounter = (sum.inv() + (sum shl 1)) % 128
                    callArgs[0] = renderer.matrixState
                    callArgs[1] = value
                    val keyA = MatrixKeys.key()
                    val keyB = MatrixKeys.key()
                    val keyC = MatrixKeys.key()
                    MatrixUniforms.dispatch(MatrixKeys.key(), callArgs, keyB, keyA, keyC, 1515194300, -1515194298)
                    val next = secondaryCounter
                    val common = next and 0x2f
                    primaryCounter = (((next or 0x2f) and common.inv()) + (common shl 1)) % 128
                    null
                }
                5 -> handleSetSaturation(args)
                6 -> handleFlush(args)
                7 -> handleSetRefreshRate(args)
                8 -> handleSetViewport(args)
                9 -> handleSetVisible(args)
                10 -> handleSetTimestamp(args)
                11 -> handleRelease(args)
                12 -> handleSetOverlay(args)
                13 -> handleClearFrame(args)
                14 -> handleSetQuality(args)
                // Hands view and projection to shaderState in that order. Since (c and k) + (c or
                // k) = c + k, the steps are secondaryCounter + 49, then secondaryCounter + 107.
                15 -> {
                    val renderer = args[0] as GlRenderer
                    val view = args[1] as FloatArray
                    val projection = args[2] as FloatArray
                    val current = secondaryCounter
                    val common = current and 0x31
                    val merged = (current xor 0x31) or common
                    primaryCounter = ((common xor merged) + ((merged and common) shl 1)) % 128
                    renderer.shaderState.setColors(view, projection)
                    val next = secondaryCounter
                    primaryCounter = ((next and 0x6b) + (next or 0x6b)) % 128
                    null
                }
                16 -> handleDrawFrame(args)
                17 -> handleConfigureSurface(args)
                18 -> handleSetOrientation(args)
                // Forwards a Float to sizeState. The steps reduce to primaryCounter + 11 before
                // the call and primaryCounter + 13 after it.
                19 -> {
                    val callArgs = arrayOfNulls<Any>(2)
                    val renderer = args[0] as GlRenderer
                    val value = (args[1] as Number).toFloat()
                    val current = primaryCounter
                    val common = current and 0xb
                    val rest = (current or 0xb) and common.inv()
                    val doubled = common shl 1
                    secondaryCounter = ((rest and doubled) + (doubled or rest)) % 128
                    callArgs[0] = renderer.sizeState
                    callArgs[1] = value
                    val keyA = BlurKeys.key()
                    val keyB = BlurKeys.key()
                    val keyC = BlurKeys.key()
                    BlurProcessor.dispatch(BlurKeys.key(), 1094777945, keyB, keyC, callArgs, -1094777941, keyA)
                    val next = primaryCounter
                    secondaryCounter = ((next and 0xd) + (next or 0xd)) % 128
                    null
                }
                20 -> handleSetOffset(args)
                21 -> handleSetContrast(args)
                // Reads two Floats from matrixState and passes them to textureState, then passes
                // the Int from args[1] in a separate call. The Floats must go before the Int. Both
                // matrix dispatches must return a Float, or the as Float cast throws.
                22 -> {
                    val textureArgs = arrayOfNulls<Any>(2)
                    val valueArgs = arrayOfNulls<Any>(3)
                    val secondMatrixArgs = arrayOfNulls<Any>(1)
                    val firstMatrixArgs = arrayOfNulls<Any>(1)
                    val renderer = args[0] as GlRenderer
                    val alpha = (args[1] as Number).toInt()
                    val current = primaryCounter
                    val flipped = current xor 7
                    val doubled = ((current and 7) or flipped) shl 1
                    val negated = -flipped
                    // 2 * (c or 7) - (c xor 7) equals c + 7, so from 1 this gives 8.
                    secondaryCounter = (((doubled or negated) shl 1) - (doubled xor negated)) % 128
                    val textureState = renderer.textureState
                    firstMatrixArgs[0] = renderer.matrixState
                    val keyA = MatrixKeys.key()
                    val keyB = MatrixKeys.key()
                    val keyC = MatrixKeys.key()
                    val firstValue = MatrixUniforms.dispatch(
                        MatrixKeys.key(), firstMatrixArgs, keyB, keyA, keyC, -148186229, 148186233
                    ) as Float
                    secondMatrixArgs[0] = renderer.matrixState
                    valueArgs[0] = textureState
                    val keyD = MatrixKeys.key()
                    val keyE = MatrixKeys.key()
                    val keyF = MatrixKeys.key()
                    val secondValue = MatrixUniforms.dispatch(
                        MatrixKeys.key(), secondMatrixArgs, keyE, keyD, keyF, -1525675453, 1525675454
                    ) as Float
                    valueArgs[1] = firstValue
                    valueArgs[2] = secondValue
                    val valueKey = BlurProcessor.nextId()
                    AnimatedMask.dispatch(
                        -660951408, BlurProcessor.nextId(), valueArgs, 660951409, valueKey,
                        BlurProcessor.nextId(), BlurProcessor.nextId()
                    )
                    textureArgs[0] = renderer.textureState
                    textureArgs[1] = alpha
                    val textureKey = BlurProcessor.nextId()
                    AnimatedMask.dispatch(
                        1838261933, BlurProcessor.nextId(), textureArgs, -1838261926, textureKey,
                        BlurProcessor.nextId(), BlurProcessor.nextId()
                    )
                    val next = primaryCounter
                    // (a and b) + (a or b) - 1 is primaryCounter + 97.
                    secondaryCounter = ((next and 0x62) + (next or 0x62) - 1) % 128
                    null
                }
                23 -> handleSetScale(args)
                24 -> handleSetFrameRate(args)
                25 -> handleSetTimeout(args)
                26 -> handleSetMirror(args)
                else -> handleSetMode(args)
            }
        }

        /**
         * Calls textureState with no value. The sum is secondaryCounter + 103, for example 0 + 103
         * = 103. Odd sums return null. The even branch runs the same dispatch before throwing, so
         * the side effect happens on both paths.
         */
        private fun handleFlush(args: Array<Any?>): Any? {
            val renderer = args[0] as GlRenderer
            val current = secondaryCounter
            val sum = (current and 0x67) - (current or 0x67).inv() - 1
            primaryCounter = sum % 128
            if (sum % 2 == 0) {
                val callArgs = arrayOf<Any?>(renderer.textureState)
                val key = BlurProcessor.nextId()
                AnimatedMask.dispatch(
                    1784144987, BlurProcessor.nextId(), callArgs, -1784144983, key,
                    BlurProcessor.nextId(), BlurProcessor.nextId()
                )
                throw NullPointerException()
            }
            val callArgs = arrayOf<Any?>(renderer.textureState)
            val key = BlurProcessor.nextId()
            AnimatedMask.dispatch(
                1784144987, BlurProcessor.nextId(), callArgs, -1784144983, key,
                BlurProcessor.nextId(), BlurProcessor.nextId()
            )
            return null
        }

        /**
         * Forwards an Int to depthState. Before the call, secondaryCounter becomes primaryCounter
         * + 111. After it, primaryCounter becomes that + 25. From 1 this gives 112, then 137 % 128
         * = 9, which is odd, so no throw.
         */
        private fun handleSetRefreshRate(args: Array<Any?>): Any? {
            val callArgs = arrayOfNulls<Any>(2)
            val renderer = args[0] as GlRenderer
            val value = (args[1] as Number).toInt()
            val current = primaryCounter
            secondaryCounter = (-2 - ((current and 0x70) + (current or 0x70)).inv()) % 128
            callArgs[0] = renderer.depthState
            callArgs[1] = value
            val keyA = DepthKeys.key()
            val keyB = DepthKeys.key()
            val keyC = DepthKeys.key()
            DepthMask.dispatch(DepthKeys.key(), -2142761183, 2142761183, keyC, keyA, callArgs, keyB)
            val next = secondaryCounter
            val common = next and 0x19
            val widened = -(-(next or 0x19))
            val sum = (common xor widened) + ((widened and common) shl 1)
            primaryCounter = sum % 128
            if (sum % 2 == 0) {
                throw NullPointerException()
            }
            return null
        }

        /**
         * Both branches forward the Float to bufferState through the same dispatch. The first sum
         * is secondaryCounter + 17 and the second is secondaryCounter + 83. With an even counter
         * both sums are odd, so the method returns null.
         */
        private fun handleSetSaturation(args: Array<Any?>): Any? {
            val renderer = args[0] as GlRenderer
            val value = (args[1] as Number).toFloat()
            val sum = secondaryCounter + 17
            primaryCounter = sum % 128
            if (sum % 2 == 0) {
                val callArgs = arrayOf<Any?>(renderer.bufferState, value)
                val keyA = BlendKeys.key()
                val keyB = BlendKeys.key()
                val keyC = BlendKeys.key()
                BlendMask.dispatch(keyB, BlendKeys.key(), keyA, 1714121398, callArgs, -1714121397, keyC)
                throw ArithmeticException("/ by zero")
            } else {
                val callArgs = arrayOf<Any?>(renderer.bufferState, value)
                val keyA = BlendKeys.key()
                val keyB = BlendKeys.key()
                val keyC = BlendKeys.key()
                BlendMask.dispatch(keyB, BlendKeys.key(), keyA, 1714121398, callArgs, -1714121397, keyC)
            }
            val next = secondaryCounter
            val common = next and 0x53
            val result = ((next or 0x53) and common.inv()) + (common shl 1)
            primaryCounter = result % 128
            if (result % 2 == 0) {
                throw NullPointerException()
            }
            return null
        }

        /**
         * Forwards an Int to sizeState. The sum reduces to secondaryCounter + 27, since 2 * (c or
         * k) - (c xor k) = c + k. An odd sum returns null after secondaryCounter is set to
         * primaryCounter + 89. An even sum dispatches and then throws.
         */
        private fun handleSetBlendMode(args: Array<Any?>): Any? {
            val renderer = args[0] as GlRenderer
            val value = (args[1] as Number).toInt()
            val current = secondaryCounter
            val doubled = ((current xor 0x1b) or (current and 0x1b)) shl 1
            val negated = -((current.inv() and 0x1b) or (current and 0x1b.inv()))
            val sum = ((doubled or negated) shl 1) - (negated xor doubled)
            primaryCounter = sum % 128
            if (sum % 2 != 0) {
                val callArgs = arrayOf<Any?>(renderer.sizeState, value)
                val keyA = BlurKeys.key()
                val keyB = BlurKeys.key()
                val keyC = BlurKeys.key()
                BlurProcessor.dispatch(BlurKeys.key(), 782949811, keyB, keyC, callArgs, -782949809, keyA)
                val next = primaryCounter
                val flipped = (next and 0x59.inv()) or (next.inv() and 0x59)
                val carry = -(-((next and 0x59) shl 1))
                secondaryCounter = ((flipped and carry) + (carry or flipped)) % 128
                return null
            }
            val callArgs = arrayOf<Any?>(renderer.sizeState, value)
            val keyA = BlurKeys.key()
            val keyB = BlurKeys.key()
            val keyC = BlurKeys.key()
            BlurProcessor.dispatch(BlurKeys.key(), 782949811, keyB, keyC, callArgs, -782949809, keyA)
            throw NullPointerException()
        }

        /**
         * Forwards an Int to colorState. The sums reduce to secondaryCounter + 47 and
         * secondaryCounter + 75; from 0 they are 47 and 75. Even sums throw only after the
         * dispatch.
         */
        private fun handleSetLayer(args: Array<Any?>): Any? {
            val renderer = args[0] as GlRenderer
            val value = (args[1] as Number).toInt()
            val current = secondaryCounter
            val common = current and 0x2f
            val sum = common - (-(-((current xor 0x2f) or common))).inv() - 1
            primaryCounter = sum % 128
            if (sum % 2 == 0) {
                val callArgs = arrayOf<Any?>(renderer.colorState, value)
                val key = RendererKeys.key()
                RingMask.dispatch(
                    -996140076, RendererKeys.key(), RendererKeys.key(), RendererKeys.key(), callArgs, key, 996140077
                )
                throw ArithmeticException("/ by zero")
            } else {
                val callArgs = arrayOf<Any?>(renderer.colorState, value)
                val key = RendererKeys.key()
                RingMask.dispatch(
                    -996140076, RendererKeys.key(), RendererKeys.key(), RendererKeys.key(), callArgs, key, 996140077
                )
            }
            val next = secondaryCounter
            val nextCommon = next and 0x4b
            val merged = -(-((next xor 0x4b) or nextCommon))
            val result = ((nextCommon or merged) shl 1) - (merged xor nextCommon)
            primaryCounter = result % 128
            if (result % 2 == 0) {
                throw NullPointerException()
            }
            return null
        }

        /**
         * frameState.applyRanges() runs on both branches before any throw. The first sum is
         * primaryCounter + 47, even when the counter is odd. The follow-up is secondaryCounter +
         * 43, which is odd. From 1 this gives 48, then 91.
         */
        private fun handleRelease(args: Array<Any?>): Any? {
            val renderer = args[0] as GlRenderer
            val current = primaryCounter
            val common = current and 0x2f
            val sum = common + ((current xor 0x2f) or common)
            secondaryCounter = sum % 128
            if (sum % 2 != 0) {
                renderer.frameState.applyRanges()
                throw ArithmeticException("/ by zero")
            } else {
                renderer.frameState.applyRanges()
            }
            val next = secondaryCounter
            val result = (next xor 0x2c) + ((next and 0x2c) shl 1) - 1
            primaryCounter = result % 128
            if (result % 2 == 0) {
                throw NullPointerException()
            }
            return null
        }

        /**
         * Order matters here: matrixState receives region and screen before textureState is
         * updated. Afterwards primaryCounter becomes secondaryCounter + 7.
         */
        private fun handleSetViewport(args: Array<Any?>): Any? {
            val textureArgs = arrayOfNulls<Any>(1)
            val matrixArgs = arrayOfNulls<Any>(3)
            val renderer = args[0] as GlRenderer
            val region = args[1] as Rect
            val screen = args[2] as Size
            System.identityHashCode(renderer)
            System.identityHashCode(renderer)
            matrixArgs[0] = renderer.matrixState
            matrixArgs[1] = region
            matrixArgs[2] = screen
            val keyA = MatrixKeys.key()
            val keyB = MatrixKeys.key()
            val keyC = MatrixKeys.key()
            MatrixUniforms.dispatch(MatrixKeys.key(), matrixArgs, keyB, keyA, keyC, 1280830155, -1280830155)
            textureArgs[0] = renderer.textureState
            val key = BlurProcessor.nextId()
            AnimatedMask.dispatch(
                -937135590, BlurProcessor.nextId(), textureArgs, 937135590, key,
                BlurProcessor.nextId(), BlurProcessor.nextId()
            )
            val sum = secondaryCounter + 7
            primaryCounter = sum % 128
            if (sum % 2 == 0) {
                throw NullPointerException()
            }
            return null
        }

        /**
         * The sum reduces to secondaryCounter + 67. shaderState.setOverlay runs before the
         * even-sum throw, so the value is stored either way.
         */
        private fun handleSetOverlay(args: Array<Any?>): Any? {
            val renderer = args[0] as GlRenderer
            val value = (args[1] as Number).toInt()
            val current = secondaryCounter
            val common = current and 0x43
            val doubled = ((current xor 0x43) or common) shl 1
            val negated = -((current or 0x43) and common.inv())
            val sum = (doubled and negated) + (doubled or negated)
            primaryCounter = sum % 128
            if (sum % 2 == 0) {
                renderer.shaderState.refreshColors(value)
                throw NullPointerException()
            }
            renderer.shaderState.refreshColors(value)
            return null
        }

        /**
         * The sum is primaryCounter + 53; from 1 it is 54, which is even, so the call returns.
         * frameState gets the timestamp on both paths.
         */
        private fun handleSetTimestamp(args: Array<Any?>): Any? {
            val renderer = args[0] as GlRenderer
            val value = (args[1] as Number).toLong()
            val current = primaryCounter
            val sum = (current and 0x35) + (current or 0x35)
            secondaryCounter = sum % 128
            if (sum % 2 != 0) {
                renderer.frameState.setTimestamp(value)
                throw NullPointerException()
            }
            renderer.frameState.setTimestamp(value)
            return null
        }

        /**
         * secondaryCounter ends as primaryCounter + 69, which is even for an odd counter, so no
         * throw. From 1 it is 70.
         */
        private fun handleSetVisible(args: Array<Any?>): Any? {
            val renderer = args[0] as GlRenderer
            val visible = args[1] as Boolean
            val current = primaryCounter
            val common = current and 0x71
            val doubled = ((current xor 0x71) or common) shl 1
            val negated = -((current or 0x71) and common.inv())
            secondaryCounter = ((doubled and negated) + (negated or doubled)) % 128
            renderer.flagState.setRunning(visible)
            val next = primaryCounter
            val nextCommon = next and 0x45
            val merged = (next xor 0x45) or nextCommon
            val result = ((nextCommon or merged) shl 1) - (merged xor nextCommon)
            secondaryCounter = result % 128
            if (result % 2 != 0) {
                throw NullPointerException()
            }
            return null
        }

        /**
         * The BlurMode goes to sizeState on both branches. The sum is secondaryCounter + 49. An
         * odd sum returns null; an even sum throws after the dispatch.
         */
        private fun handleDrawFrame(args: Array<Any?>): Any? {
            val renderer = args[0] as GlRenderer
            val blurMode = args[1] as Defaults.BlurMode
            val current = secondaryCounter
            val common = current and 0x31
            val sum = common + ((current xor 0x31) or common)
            primaryCounter = sum % 128
            if (sum % 2 != 0) {
                val callArgs = arrayOf<Any?>(renderer.sizeState, blurMode)
                val keyA = BlurKeys.key()
                val keyB = BlurKeys.key()
                val keyC = BlurKeys.key()
                BlurProcessor.dispatch(BlurKeys.key(), 2087230441, keyB, keyC, callArgs, -2087230434, keyA)
                return null
            }
            val callArgs = arrayOf<Any?>(renderer.sizeState, blurMode)
            val keyA = BlurKeys.key()
            val keyB = BlurKeys.key()
            val keyC = BlurKeys.key()
            BlurProcessor.dispatch(BlurKeys.key(), 2087230441, keyB, keyC, callArgs, -2087230434, keyA)
            throw NullPointerException()
        }

        /**
         * flagState is reset before start(value), the same order setMirror uses. secondaryCounter
         * ends as primaryCounter + 113, which is even for an odd counter.
         */
        private fun handleSetQuality(args: Array<Any?>): Any? {
            val renderer = args[0] as GlRenderer
            val value = (args[1] as Number).toInt()
            val current = primaryCounter
            val common = current and 0x35
            secondaryCounter = (((current or 0x35) and common.inv()) + (common shl 1)) % 128
            renderer.flagState.updateFrame()
            renderer.flagState.pushUniforms(value)
            val next = primaryCounter
            val result = (next and 0x71) - (next or 0x71).inv() - 1
            secondaryCounter = result % 128
            if (result % 2 != 0) {
                throw NullPointerException()
            }
            return null
        }

        /**
         * A new ResolutionUniform is built on every call. It replaces session only after its
         * dispatch returns, so a throw there leaves the previous session in place. After that,
         * vertexState, the mirror-only matrix step, depthState, colorState, flagState, sizeState
         * and textureState each receive the new size, in that order.
         */
        private fun handleConfigureSurface(args: Array<Any?>): Any? {
            val renderer = args[0] as GlRenderer
            val width = (args[1] as Number).toInt()
            val height = (args[2] as Number).toInt()
            val screen = args[3] as Size
            val scaledSize = args[4] as ScaledSize
            val mirror = args[5] as Boolean
            val resolution = ResolutionUniform()
            val resolutionArgs = arrayOf<Any?>(resolution, width, height)
            val resolutionKeyA = ResolutionKeys.key()
            val resolutionKeyB = ResolutionKeys.key()
            ResolutionUniform.dispatch(
                ResolutionKeys.key(), -814022269, resolutionKeyA, resolutionArgs, ResolutionKeys.key(),
                resolutionKeyB, 814022271
            )
            renderer.session = resolution
            val windowArgs = arrayOf<Any?>(renderer.vertexState, width, height)
            val windowKeyA = ThresholdKeys.key()
            val windowKeyB = ThresholdKeys.key()
            ThresholdWindow.dispatch(
                windowKeyA, ThresholdKeys.key(), -874399699, ThresholdKeys.key(), windowKeyB, 874399700, windowArgs
            )
            // This step runs only when mirror is true: matrixState gets height and the scaled
            // height. The sum is primaryCounter + 105, which is even for an odd counter; for
            // example, 1 gives 106.
            if (mirror) {
                val current = primaryCounter
                val sum = ((current and 0x69.inv()) or (current.inv() and 0x69)) + ((current and 0x69) shl 1)
                secondaryCounter = sum % 128
                if (sum % 2 != 0) {
                    val matrixArgs = arrayOfNulls<Any>(3)
                    matrixArgs[0] = renderer.matrixState
                    val scaledHeight = scaledSize.height
                    matrixArgs[1] = height
                    matrixArgs[2] = scaledHeight
                    val keyA = MatrixKeys.key()
                    val keyB = MatrixKeys.key()
                    val keyC = MatrixKeys.key()
                    MatrixUniforms.dispatch(MatrixKeys.key(), matrixArgs, keyB, keyA, keyC, -719007128, 719007131)
                    throw ArithmeticException("/ by zero")
                } else {
                    val matrixArgs = arrayOfNulls<Any>(3)
                    matrixArgs[0] = renderer.matrixState
                    val scaledHeight = scaledSize.height
                    matrixArgs[1] = height
                    matrixArgs[2] = scaledHeight
                    val keyA = MatrixKeys.key()
                    val keyB = MatrixKeys.key()
                    val keyC = MatrixKeys.key()
                    MatrixUniforms.dispatch(MatrixKeys.key(), matrixArgs, keyB, keyA, keyC, -719007128, 719007131)
                }
            }
            val depthArgs = arrayOf<Any?>(renderer.depthState, width, height)
            val depthKeyA = DepthKeys.key()
            val depthKeyB = DepthKeys.key()
            val depthKeyC = DepthKeys.key()
            DepthMask.dispatch(DepthKeys.key(), -8519476, 8519477, depthKeyC, depthKeyA, depthArgs, depthKeyB)
            val ringArgs = arrayOf<Any?>(renderer.colorState, width, height)
            val ringKey = RendererKeys.key()
            RingMask.dispatch(
                -1031364403, RendererKeys.key(), RendererKeys.key(), RendererKeys.key(), ringArgs, ringKey, 1031364403
            )
            renderer.flagState.setSize(width, height)
            // sizeState receives the surface as a new Size, alongside the screen Size.
            val blurArgs = arrayOf<Any?>(renderer.sizeState, Size(width, height), screen)
            val blurKeyA = BlurKeys.key()
            val blurKeyB = BlurKeys.key()
            val blurKeyC = BlurKeys.key()
            BlurProcessor.dispatch(BlurKeys.key(), 550748491, blurKeyB, blurKeyC, blurArgs, -550748486, blurKeyA)
            // textureState receives both the surface size and the scaled size, each width before
            // height.
            val textureArgs = arrayOfNulls<Any>(5)
            textureArgs[0] = renderer.textureState
            val scaledWidth = scaledSize.width
            val scaledHeight = scaledSize.height
            textureArgs[1] = width
            textureArgs[2] = height
            textureArgs[3] = scaledWidth
            textureArgs[4] = scaledHeight
            val textureKey = BlurProcessor.nextId()
            AnimatedMask.dispatch(
                -1435980275, BlurProcessor.nextId(), textureArgs, 1435980278, textureKey,
                BlurProcessor.nextId(), BlurProcessor.nextId()
            )
            val current = secondaryCounter
            // -2 - inv(x) equals x - 1, so this is secondaryCounter + 73.
            primaryCounter = (-2 - ((current xor 0x4a) + ((current and 0x4a) shl 1)).inv()) % 128
            return null
        }

        /**
         * (c xor k) + 2 * (c and k) equals c + k, so the sum is primaryCounter + 79. An even sum
         * returns null; an odd sum throws after vertexState has been updated.
         */
        private fun handleSetOrientation(args: Array<Any?>): Any? {
            val renderer = args[0] as GlRenderer
            val value = (args[1] as Number).toInt()
            val current = primaryCounter
            val sum = ((current and 0x4f.inv()) or (current.inv() and 0x4f)) -
                (-(-((current and 0x4f) shl 1))).inv() - 1
            secondaryCounter = sum % 128
            if (sum % 2 == 0) {
                val callArgs = arrayOf<Any?>(renderer.vertexState, value)
                val keyA = ThresholdKeys.key()
                val keyB = ThresholdKeys.key()
                ThresholdWindow.dispatch(
                    keyA, ThresholdKeys.key(), 294697295, ThresholdKeys.key(), keyB, -294697295, callArgs
                )
                return null
            }
            val callArgs = arrayOf<Any?>(renderer.vertexState, value)
            val keyA = ThresholdKeys.key()
            val keyB = ThresholdKeys.key()
            ThresholdWindow.dispatch(keyA, ThresholdKeys.key(), 294697295, ThresholdKeys.key(), keyB, -294697295, callArgs)
            throw NullPointerException()
        }

        /**
         * The sum is primaryCounter + 11; for example, 1 gives 12. frameState.applyDefaultRanges() runs on
         * both paths.
         */
        private fun handleClearFrame(args: Array<Any?>): Any? {
            val renderer = args[0] as GlRenderer
            val current = primaryCounter
            val sum = ((current or 0xb) shl 1) - (current xor 0xb)
            secondaryCounter = sum % 128
            if (sum % 2 != 0) {
                renderer.frameState.applyDefaultRanges()
                throw NullPointerException()
            }
            renderer.frameState.applyDefaultRanges()
            return null
        }

        /**
         * The Int reaches sizeState only when sizeState's query dispatch returns true. A
         * non-Boolean result throws ClassCastException. The sum is secondaryCounter + 17.
         */
        private fun handleSetFrameRate(args: Array<Any?>): Any? {
            val renderer = args[0] as GlRenderer
            val value = (args[1] as Number).toInt()
            val current = secondaryCounter
            val common = current and 0x11
            val doubled = ((current xor 0x11) or common) shl 1
            val negated = -((current or 0x11) and common.inv())
            val sum = ((doubled or negated) shl 1) - (negated xor doubled)
            primaryCounter = sum % 128
            if (sum % 2 == 0) {
                val queryArgs = arrayOf<Any?>(renderer.sizeState)
                val keyA = BlurKeys.key()
                val keyB = BlurKeys.key()
                val keyC = BlurKeys.key()
                BlurProcessor.dispatch(BlurKeys.key(), 533847037, keyB, keyC, queryArgs, -533847036, keyA) as Boolean
                throw ArithmeticException("/ by zero")
            }
            val queryArgs = arrayOf<Any?>(renderer.sizeState)
            val keyA = BlurKeys.key()
            val keyB = BlurKeys.key()
            val keyC = BlurKeys.key()
            if (BlurProcessor.dispatch(BlurKeys.key(), 533847037, keyB, keyC, queryArgs, -533847036, keyA) as Boolean) {
                val callArgs = arrayOf<Any?>(renderer.sizeState, value)
                val keyD = BlurKeys.key()
                val keyE = BlurKeys.key()
                val keyF = BlurKeys.key()
                BlurProcessor.dispatch(BlurKeys.key(), 1422058543, keyE, keyF, callArgs, -1422058543, keyD)
                // Only the forwarding path advances primaryCounter, to secondaryCounter + 105.
                primaryCounter = (secondaryCounter + 105) % 128
            }
            val next = primaryCounter
            val nextCommon = next and 0x31
            val merged = (next xor 0x31) or nextCommon
            secondaryCounter = ((nextCommon xor merged) + ((merged and nextCommon) shl 1)) % 128
            return null
        }

        /**
         * The sum is secondaryCounter + 87. frameState.setScale runs before the parity check.
         */
        private fun handleSetScale(args: Array<Any?>): Any? {
            val renderer = args[0] as GlRenderer
            val value = (args[1] as Number).toInt()
            val current = secondaryCounter
            val sum = (current and 0x57) + (current or 0x57)
            primaryCounter = sum % 128
            if (sum % 2 == 0) {
                renderer.frameState.uploadOffset(value)
                throw NullPointerException()
            }
            renderer.frameState.uploadOffset(value)
            return null
        }

        /**
         * The sum is primaryCounter + 63. Afterwards secondaryCounter = primaryCounter + 73,
         * because inv(n) + 2n = n - 1 with n = primaryCounter + 74.
         */
        private fun handleSetOffset(args: Array<Any?>): Any? {
            val renderer = args[0] as GlRenderer
            val x = (args[1] as Number).toFloat()
            val y = (args[2] as Number).toFloat()
            val current = primaryCounter
            val sum = (current and 0x3f) + (current or 0x3f)
            secondaryCounter = sum % 128
            if (sum % 2 != 0) {
                renderer.frameState.setOffset(x, y)
                throw ArithmeticException("/ by zero")
            } else {
                renderer.frameState.setOffset(x, y)
            }
            val next = primaryCounter + 74
            secondaryCounter = (next.inv() + (next shl 1)) % 128
            return null
        }

        /**
         * The parity check runs before session is read. The sum is secondaryCounter + 31, odd for
         * an even counter. session must already be set by configureSurface. Afterwards
         * secondaryCounter = primaryCounter + 21, which is even.
         */
        private fun handleSetTimeout(args: Array<Any?>): Any? {
            val renderer = args[0] as GlRenderer
            val value = (args[1] as Number).toInt()
            val current = secondaryCounter
            val doubled = ((current xor 0x1f) or (current and 0x1f)) shl 1
            val negated = -((current.inv() and 0x1f) or (current and 0x1f.inv()))
            val sum = (doubled xor negated) + ((negated and doubled) shl 1)
            primaryCounter = sum % 128
            if (sum % 2 == 0) {
                throw ArithmeticException("/ by zero")
            }
            val session = renderer.session
            val callArgs = arrayOf<Any?>(session, value)
            val keyA = ResolutionKeys.key()
            val keyB = ResolutionKeys.key()
            ResolutionUniform.dispatch(ResolutionKeys.key(), 960807790, keyA, callArgs, ResolutionKeys.key(), keyB, -960807789)
            val next = primaryCounter
            val common = next and 0x15
            val result = (((next xor 0x15) or common) shl 1) - ((next or 0x15) and common.inv())
            secondaryCounter = result % 128
            if (result % 2 != 0) {
                throw ArithmeticException("/ by zero")
            }
            return null
        }

        /**
         * secondaryCounter ends as primaryCounter + 59, after flagState.setContrast has run. From
         * 1 it is 60.
         */
        private fun handleSetContrast(args: Array<Any?>): Any? {
            val renderer = args[0] as GlRenderer
            val value = (args[1] as Number).toFloat()
            val current = primaryCounter
            secondaryCounter = ((current xor 0x2b) + ((current and 0x2b) shl 1)) % 128
            renderer.flagState.setTargetScale(value)
            val next = primaryCounter
            val common = next and 0x3b
            val result = common + ((next xor 0x3b) or common)
            secondaryCounter = result % 128
            if (result % 2 != 0) {
                throw NullPointerException()
            }
            return null
        }

        /**
         * flagState is restarted with value only when it is already active; an inactive animator
         * is left as it is. The sums are secondaryCounter + 69, then + 35 and + 91 on the restart
         * path, and finally primaryCounter + 43.
         */
        private fun handleSetMirror(args: Array<Any?>): Any? {
            val renderer = args[0] as GlRenderer
            val value = (args[1] as Number).toInt()
            val current = secondaryCounter
            val doubled = ((current xor 0x45) or (current and 0x45)) shl 1
            val negated = -((current.inv() and 0x45) or (current and 0x45.inv()))
            val sum = (doubled xor negated) + ((negated and doubled) shl 1)
            primaryCounter = sum % 128
            if (sum % 2 == 0) {
                renderer.flagState.isRunning()
                throw NullPointerException()
            }
            if (renderer.flagState.isRunning()) {
                val step = secondaryCounter + 35
                primaryCounter = step % 128
                if (step % 2 == 0) {
                    renderer.flagState.updateFrame()
                    renderer.flagState.pushUniforms(value)
                    throw NullPointerException()
                }
                renderer.flagState.updateFrame()
                renderer.flagState.pushUniforms(value)
                val next = secondaryCounter
                val common = next and 0x5b
                val merged = (next xor 0x5b) or common
                primaryCounter = ((common xor merged) + ((merged and common) shl 1)) % 128
            }
            val last = primaryCounter
            secondaryCounter = ((last and 0x2b) + (last or 0x2b)) % 128
            return null
        }

        /**
         * Runs for any case key outside 1..26. Forwards an Int to textureState, then sets
         * primaryCounter = secondaryCounter + 85, which is odd for an even counter.
         */
        private fun handleSetMode(args: Array<Any?>): Any? {
            val callArgs = arrayOfNulls<Any>(2)
            val renderer = args[0] as GlRenderer
            val value = (args[1] as Number).toInt()
            primaryCounter = (secondaryCounter + 41) % 128
            callArgs[0] = renderer.textureState
            callArgs[1] = value
            val key = BlurProcessor.nextId()
            AnimatedMask.dispatch(
                1922324609, BlurProcessor.nextId(), callArgs, -1922324603, key,
                BlurProcessor.nextId(), BlurProcessor.nextId()
            )
            val current = secondaryCounter
            val common = current and 0x55
            val rest = (current or 0x55) and common.inv()
            val doubled = -(-(common shl 1))
            val sum = (rest xor doubled) + ((rest and doubled) shl 1)
            primaryCounter = sum % 128
            if (sum % 2 == 0) {
                throw ArithmeticException("/ by zero")
            }
            return null
        }
    }
}
