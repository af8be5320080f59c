/*
 * Defines a one-argument callback that resizes the oval path of an OvalOverlayView from a float.
 * invoke and setProgress go through dispatchInvoke, which either converts the argument to a Float
 * and dispatches again, or runs runInvoke. runInvoke gets the view's OvalShape, builds a Path from
 * the shape and the value, gives that Path to the view, stores the value in a shared FloatRef and
 * invalidates the view. The companion also provides getPid, a process-id lookup that is cached by
 * a call counter.
 */
package com.jallelor.sdk.core.animation

import android.graphics.Path
import android.os.Process
import com.jallelor.sdk.api.JalleLor
import com.jallelor.sdk.core.keystore.KeyStoreSigner
import com.jallelor.sdk.core.metrics.ValueCache
import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.Lambda
import kotlin.jvm.internal.Ref

/**
 * floatRef is shared with whoever built this updater. It holds the last value applied to the path.
 */
class PathSizeUpdater(
    private val view: OvalOverlayView,
    private val floatRef: Ref.FloatRef,
) : Lambda<Any?>(1), Function1<Any?, Any?> {

    override fun invoke(p1: Any?): Any? {
        // The timestamps from KeyStoreSigner.TimeSource only feed the branch formula in
        // dispatchInvoke.
        val spare1 = KeyStoreSigner.TimeSource.nextTimestamp()
        val spare2 = KeyStoreSigner.TimeSource.nextTimestamp()
        return dispatchInvoke(
            1941582,
            KeyStoreSigner.TimeSource.nextTimestamp(),
            KeyStoreSigner.TimeSource.nextTimestamp(),
            -1941582,
            spare1,
            spare2,
            arrayOf(this, p1)
        )
    }

    /**
     * The converting branch in dispatchInvoke dispatches again with exactly this key pair.
     */
    fun setProgress(value: Float) {
        val spare1 = KeyStoreSigner.TimeSource.nextTimestamp()
        val spare2 = KeyStoreSigner.TimeSource.nextTimestamp()
        dispatchInvoke(
            1651576313,
            KeyStoreSigner.TimeSource.nextTimestamp(),
            KeyStoreSigner.TimeSource.nextTimestamp(),
            -1651576312,
            spare1,
            spare2,
            arrayOf(this, value)
        )
    }

    companion object {

        /**
         * Counts calls to getPid, and the remainder check in getPid is based on this count.
         */
        @JvmField
        var counter = 0

        /**
         * Holds 0 until the first call to getPid, and after that the last result of Process.myPid.
         */
        @JvmField
        var cachedPid = 0

        private var guardState = 1
        private var guardCounter = 0

        /**
         * Routes the call by its key pair: one pair unboxes the argument and re-dispatches,
         * the other runs the path update in [runInvoke].
         */
        @JvmStatic
        fun dispatchInvoke(
            key: Int, noise1: Int, noise2: Int,
            keyPart: Int, noise3: Int, noise4: Int,
            args: Array<Any?>
        ): Any? {
            val notKeyPart = keyPart.inv()
            val notNoise3 = noise3.inv()
            val notNoise3OrKey = notNoise3 or key
            val lowMask = (notKeyPart or notNoise3).inv() or (notKeyPart or key).inv() or notNoise3OrKey.inv()
            val notKey = key.inv()
            val midMask = (noise3 or (notKey or keyPart)).inv() or (notKeyPart or notKey or notNoise3).inv() or
                (notNoise3OrKey or keyPart).inv()
            val highMask = (notNoise3 or notKey or keyPart).inv()
            val linear = key + keyPart + noise4 + -973178360 * noise1 + 1542423572 * noise2
            val linearSquared = linear * linear
            val quadratic = key * -490823948 + 944362368 + keyPart * -490821954 + lowMask * -997 +
                midMask * 997 + highMask * 997 + noise4 * -490822951 + noise1 * 2145288392 +
                noise2 * 779328756 + linearSquared * -1138819072
            // The branch depends only on whether this wrapped 32-bit sum equals 1. The key, the
            // noise values, the masks and the squares all contribute to it.
            if (-1657973228 * key - 1073741824 + -187520530 * keyPart + -735226349 * lowMask +
                    midMask * 735226349 + 735226349 * highMask + -922746880 * noise4 +
                    1207959552 * noise1 + -1275068416 * noise2 + 196542464 * linearSquared +
                    quadratic * quadratic * 1440284672 != 1
            ) {
                val updateArgs = arrayOfNulls<Any>(2)
                updateArgs[0] = args[0] as PathSizeUpdater?
                val boxed = args[1]
                val state = guardCounter
                val common = state and 0x65
                val merged = (state xor 0x65) or common
                // common + merged equals state + 101. A guardCounter of 0 gives a guardState of
                // 101.
                guardState = ((common xor merged) + ((merged and common) shl 1)) % 128
                updateArgs[1] = (boxed as Number).toFloat()
                val spare1 = KeyStoreSigner.TimeSource.nextTimestamp()
                val spare2 = KeyStoreSigner.TimeSource.nextTimestamp()
                dispatchInvoke(
                    1651576313,
                    KeyStoreSigner.TimeSource.nextTimestamp(),
                    KeyStoreSigner.TimeSource.nextTimestamp(),
                    -1651576312,
                    spare1,
                    spare2,
                    updateArgs
                )
                val unit = Unit
                val current = guardState
                val low = current and 0x37
                val high = -(-((current xor 0x37) or low))
                // This reduces to guardState + 55, so a guardState of 101 sets guardCounter to 156
                // % 128, which is 28. guardState stays odd and guardCounter even.
                guardCounter = (((low or high) shl 1) - (high xor low)) % 128
                return unit
            }
            return runInvoke(args)
        }

        private fun runInvoke(args: Array<Any?>): Any? {
            val updater = args[0] as PathSizeUpdater
            val value = (args[1] as Number).toFloat()

            // With guardState at its initial 1, step is 98. Because guardState stays odd, step is
            // even.
            val step = guardState + 97
            guardCounter = step % 128

            val viewArgs = arrayOfNulls<Any>(2)
            val shapeArgs = arrayOfNulls<Any>(2)
            val view = updater.view
            val ownerArgs = arrayOf<Any?>(view)
            val cacheSpare = ValueCache.next()
            // Gets the view's OvalShape through OvalOverlayView.dispatch. The shape has to exist
            // before the Path can be built from it.
            shapeArgs[0] = OvalOverlayView.dispatch(
                ValueCache.next(), ValueCache.next(), 504586428, ownerArgs,
                cacheSpare, ValueCache.next(), -504586417
            ) as OvalShape?
            shapeArgs[1] = value
            viewArgs[0] = view
            val source1 = JalleLor.Internal.Counter.value()
            val source2 = JalleLor.Internal.Counter.value()
            // OvalShape.dispatch turns the shape and the float into a Path. That Path becomes the
            // second argument of the view call that follows.
            viewArgs[1] = OvalShape.dispatch(
                shapeArgs, source1, 726328429, JalleLor.Internal.Counter.value(),
                JalleLor.Internal.Counter.value(), -726328424, source2
            ) as Path?
            val cacheSpare2 = ValueCache.next()
            // Gives the new Path to the view. This must run before invalidate so that the next
            // draw uses it.
            OvalOverlayView.dispatch(
                ValueCache.next(), ValueCache.next(), -1001377439, viewArgs,
                cacheSpare2, ValueCache.next(), 1001377447
            )
            // Writes the value into the shared FloatRef before the redraw, so readers see the size
            // that matches the path being drawn.
            updater.floatRef.element = value
            updater.view.invalidate()

            if (step % 2 != 0) {
                throw NullPointerException()
            }
            return null
        }

        /** Returns the process id, refreshed once every 8618078 calls. */
        @JvmStatic
        fun getPid(): Int {
            // counter++ reads the old value and then increments it. Call 1 (counter 0) refreshes
            // the cache, calls 2 through 8618078 return the cached value, and call 8618079
            // refreshes again.
            if (counter++ % 8618078 != 0) {
                return cachedPid
            } else {
                cachedPid = Process.myPid()
                return cachedPid
            }
        }
    }
}
