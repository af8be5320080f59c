/*
 * Defines a one-argument callback that rebuilds an OvalOverlayView's oval path from a float
 * radius. invoke and setRadius call dispatchRandom, which picks a branch from an integer formula.
 * runRandomUpdate converts the argument to a Float and dispatches again with setRadius's key pair.
 * runPathRefresh gets the view's OvalShape, builds a Path from it and the radius, gives the Path
 * to the view and invalidates it. getRandomSeed caches a java.util.Random value behind a call
 * counter.
 */
package com.jallelor.sdk.core.animation

import android.graphics.Path
import com.jallelor.sdk.api.JalleLor
import com.jallelor.sdk.core.metrics.ValueCache
import com.jallelor.sdk.core.feedback.SensorStore
import java.util.Random
import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.Lambda

/**
 * The view is the only state each instance holds. Every path rebuild reads and redraws that view.
 */
class RandomPathLambda(
    private val view: OvalOverlayView,
) : Lambda<Any?>(1), Function1<Any?, Any?> {

    override fun invoke(p1: Any?): Any? {
        // The four RandomIntSource values are passed only as arguments that the branch formula
        // reads.
        val spare = SensorStore.SensorType.RandomIntSource.nextInt()
        val first = SensorStore.SensorType.RandomIntSource.nextInt()
        val second = SensorStore.SensorType.RandomIntSource.nextInt()
        return dispatchRandom(
            SensorStore.SensorType.RandomIntSource.nextInt(),
            1169680088,
            first,
            spare,
            second,
            -1169680088,
            arrayOf(this, p1)
        )
    }

    /**
     * runRandomUpdate dispatches again with this key pair after it converts the argument.
     */
    fun setRadius(radius: Float) {
        val spare = SensorStore.SensorType.RandomIntSource.nextInt()
        val first = SensorStore.SensorType.RandomIntSource.nextInt()
        val second = SensorStore.SensorType.RandomIntSource.nextInt()
        dispatchRandom(
            SensorStore.SensorType.RandomIntSource.nextInt(),
            -679255461,
            first,
            spare,
            second,
            679255462,
            arrayOf(this, radius)
        )
    }

    companion object {

        /**
         * Holds 0 until the first call to getRandomSeed, and after that the last Random().nextInt
         * result.
         */
        @JvmField
        var cachedSeed = 0

        /**
         * Counts calls to getRandomSeed, and the remainder check in getRandomSeed is based on this
         * count.
         */
        @JvmField
        var seedCounter = 0

        private var guardState = 1
        private var guardCounter = 0

        /**
         * Routes the call by its key pair: one pair unboxes the argument in [runRandomUpdate],
         * the other runs the path update in [runPathRefresh].
         */
        @JvmStatic
        fun dispatchRandom(
            noise1: Int, key: Int, noise2: Int,
            noise3: Int, noise4: Int, keyPart: Int,
            args: Array<Any?>
        ): Any? {
            val notKeyPart = keyPart.inv()
            val notKey = key.inv()
            val lowMask = (notKey or noise3).inv() or notKeyPart
            val notNoise3 = noise3.inv()
            val midMask = (notKey or notNoise3 or keyPart).inv()
            val highMask = (noise3 or notKeyPart).inv() or notKey or (notNoise3 or keyPart).inv()
            val linear = keyPart + key + noise2 + 325770565 * noise4 + -1284996642 * noise1
            val linearSquared = linear * linear
            val quadratic = keyPart * -1991011123 + 595473426 + key * -1991009311 + lowMask * -906 +
                midMask * -906 + highMask * 906 + noise2 * -1991010217 + noise4 * -1223611789 +
                noise1 * -291900814 + linearSquared * -1931083776
            // The comparison with 1 is done on a sum that wraps in 32-bit Int arithmetic. Changing
            // any key or coefficient changes which branch a call takes.
            if (789042555 * keyPart - 1205338112 + -1364710777 * key + lowMask * 1076876666 +
                    1076876666 * midMask + -1076876666 * highMask + -287834112 * noise2 +
                    -667418624 * noise4 + -145752064 * noise1 + 1116340224 * linearSquared +
                    quadratic * quadratic * -1558839296 != 1
            ) {
                return runRandomUpdate(args)
            }
            return runPathRefresh(args)
        }

        private fun runRandomUpdate(args: Array<Any?>): Any? {
            val updateArgs = arrayOfNulls<Any>(2)
            updateArgs[0] = args[0] as RandomPathLambda?
            val boxed = args[1]

            val state = guardCounter
            val low = state and 0x63
            // (s and 0x63) + (s or 0x63) equals s + 99. A guardCounter of 0 gives a guardState of
            // 99, so guardState stays odd.
            guardState = (low + ((state xor 0x63) or low)) % 128

            // A value that is not a Number throws ClassCastException here. Any numeric type is
            // converted with toFloat.
            updateArgs[1] = (boxed as Number).toFloat()
            val spare = SensorStore.SensorType.RandomIntSource.nextInt()
            val first = SensorStore.SensorType.RandomIntSource.nextInt()
            val second = SensorStore.SensorType.RandomIntSource.nextInt()
            dispatchRandom(
                SensorStore.SensorType.RandomIntSource.nextInt(),
                -679255461,
                first,
                spare,
                second,
                679255462,
                updateArgs
            )
            val unit = Unit

            val current = guardState
            // This equals guardState + 107. With guardState odd, step is even.
            val step = (current xor 0x6b) + ((current and 0x6b) shl 1)
            guardCounter = step % 128
            if (step % 2 != 0) {
                throw ArithmeticException("/ by zero")
            }
            return unit
        }

        private fun runPathRefresh(args: Array<Any?>): Any? {
            val viewArgs = arrayOfNulls<Any>(2)
            val shapeArgs = arrayOfNulls<Any>(2)
            val lambda = args[0] as RandomPathLambda
            val radius = (args[1] as Number).toFloat()

            val state = guardState
            // This is guardState + 123, so a guardState of 99 gives 222 % 128, which is 94.
            guardCounter = (((state or 0x7b) shl 1) - (state xor 0x7b)) % 128

            val view = lambda.view
            val ownerArgs = arrayOf<Any?>(view)
            val cacheSpare = ValueCache.next()
            // Gets the view's OvalShape through OvalOverlayView.dispatch. The shape and the radius
            // are the two arguments that OvalShape.dispatch needs.
            shapeArgs[0] = OvalOverlayView.dispatch(
                ValueCache.next(), ValueCache.next(), 504586428, ownerArgs,
                cacheSpare, ValueCache.next(), -504586417
            ) as OvalShape?
            shapeArgs[1] = radius
            viewArgs[0] = view
            val source1 = JalleLor.Internal.Counter.value()
            val source2 = JalleLor.Internal.Counter.value()
            // Builds the new Path from the shape and the radius. The path and the view then become
            // the arguments for the next view call.
            viewArgs[1] = OvalShape.dispatch(
                shapeArgs, source1, 726328429, JalleLor.Internal.Counter.value(),
                JalleLor.Internal.Counter.value(), -726328424, source2
            ) as Path?
            val cacheSpare2 = ValueCache.next()
            OvalOverlayView.dispatch(
                ValueCache.next(), ValueCache.next(), -1001377439, viewArgs,
                cacheSpare2, ValueCache.next(), 1001377447
            )
            // Requests a redraw only after the view has received the new Path.
            lambda.view.invalidate()

            // -2 - (x + 54).inv() equals x + 53. A guardState of 99 gives 152, which is even.
            val step = -2 - (guardState + 54).inv()
            guardCounter = step % 128
            if (step % 2 != 0) {
                throw NullPointerException()
            }
            return null
        }

        /** Returns a random value, refreshed once every 7731617 calls. */
        @JvmStatic
        fun getRandomSeed(): Int {
            // The first call and every 7731617th call after it create a new Random and draw from
            // it. All the calls in between return the cached value.
            if (seedCounter++ % 7731617 != 0) {
                return cachedSeed
            } else {
                cachedSeed = Random().nextInt()
                return cachedSeed
            }
        }
    }
}
