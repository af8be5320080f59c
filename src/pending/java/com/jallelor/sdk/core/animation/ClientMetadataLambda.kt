/*
 * Defines a one-argument callback that pushes an integer into an OvalOverlayView. Both invoke and
 * setIndex go through dispatchInvoke, which works out an integer formula from its arguments and
 * then runs one of two branches. runInvoke converts the argument to an Int and dispatches again
 * with setIndex's key pair. runIntUpdate passes the view and the integer on to
 * OvalOverlayView.dispatch. The companion holds guard fields that all instances share.
 */
package com.jallelor.sdk.core.animation

import com.jallelor.sdk.core.metrics.ValueCache
import com.jallelor.sdk.core.network.model.proto.ClientMetadataOuterClass
import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.Lambda

/**
 * The wrapped view is the only state each instance holds, and it is read only in runIntUpdate.
 */
internal class ClientMetadataLambda(private val view: OvalOverlayView) : Lambda<Any?>(1), Function1<Any?, Any?> {

    override fun invoke(p1: Any?): Any? {
        // The three ClientMetadata.Cache values are not used here. They are passed to
        // dispatchInvoke, whose branch formula reads them along with the key pair.
        val spare = ClientMetadataOuterClass.ClientMetadata.Cache.value()
        val first = ClientMetadataOuterClass.ClientMetadata.Cache.value()
        val second = ClientMetadataOuterClass.ClientMetadata.Cache.value()
        return dispatchInvoke(
            first,
            -2052857057,
            ClientMetadataOuterClass.ClientMetadata.Cache.value(),
            2052857058,
            spare,
            second,
            arrayOf(this, p1)
        )
    }

    /**
     * Takes the same route as invoke, but with an Int that is already typed. runInvoke dispatches
     * again with exactly this key pair after it unboxes the argument.
     */
    fun setIndex(index: Int) {
        val spare = ClientMetadataOuterClass.ClientMetadata.Cache.value()
        val first = ClientMetadataOuterClass.ClientMetadata.Cache.value()
        val second = ClientMetadataOuterClass.ClientMetadata.Cache.value()
        dispatchInvoke(
            first,
            -1247412177,
            ClientMetadataOuterClass.ClientMetadata.Cache.value(),
            1247412177,
            spare,
            second,
            arrayOf(this, index)
        )
    }

    companion object {

        /**
         * Nothing in this class writes guardState, so it stays at 1 for every instance.
         */
        private var guardState = 1
        private var guardCounter = 0

        /**
         * Routes the call by its key pair: one pair runs the index update in [runIntUpdate],
         * the other unboxes the argument in [runInvoke].
         */
        @JvmStatic
        fun dispatchInvoke(
            noise1: Int, key: Int, noise2: Int,
            keyPart: Int, noise3: Int, noise4: Int,
            args: Array<Any?>
        ): Any? {
            val notKeyPart = keyPart.inv()
            val notKey = key.inv()
            val notNoise3 = noise3.inv()
            val lowMask = (notKeyPart or notNoise3).inv() or notKey
            val highMask = (notNoise3 or (notKey or notKeyPart)).inv()
            // All sums and products wrap in 32-bit Int arithmetic, and the squared terms overflow
            // as well. The branch depends only on whether the final sum equals 1.
            val linear = key + keyPart + noise1 + -112346298 * noise4 + 505796074 * noise2
            val linearSquared = linear * linear
            val quadratic = key * -1233303660 + 1670658458 + keyPart * -1233302158 + notKeyPart * 751 +
                lowMask * -751 + highMask * 751 + noise1 * -1233302909 + noise4 * 1075253458 +
                noise2 * 745806526 + linearSquared * 1512636416
            if (1543607772 * key - 1525940224 + 1734765094 * keyPart + notKeyPart * 95578661 +
                    -95578661 * lowMask + 95578661 * highMask + 1639186432 * noise1 +
                    859308032 * noise4 + 310902784 * noise2 + 417529856 * linearSquared +
                    quadratic * quadratic * -1737162752 != 1
            ) {
                return runIntUpdate(args)
            }
            return runInvoke(args)
        }

        private fun runInvoke(args: Array<Any?>): Any? {
            val updateArgs = arrayOfNulls<Any>(2)
            // Unboxing goes through Number.toInt, so any boxed numeric type is accepted and
            // fractional values are truncated. An argument that is not a Number throws
            // ClassCastException.
            updateArgs[0] = args[0] as ClientMetadataLambda?
            val boxed = args[1]
            val state = guardState
            // ((s or 3) shl 1) - (s xor 3) equals s + 3. With guardState fixed at 1, step is 4 and
            // parity is 0.
            val step = ((state or 3) shl 1) - (state xor 3)
            guardCounter = step % 128
            val parity = step % 2
            updateArgs[1] = (boxed as Number).toInt()
            val spare = ClientMetadataOuterClass.ClientMetadata.Cache.value()
            val first = ClientMetadataOuterClass.ClientMetadata.Cache.value()
            val second = ClientMetadataOuterClass.ClientMetadata.Cache.value()
            dispatchInvoke(
                first,
                -1247412177,
                ClientMetadataOuterClass.ClientMetadata.Cache.value(),
                1247412177,
                spare,
                second,
                updateArgs
            )
            if (parity != 0) {
                throw NullPointerException()
            }
            return Unit
        }

        private fun runIntUpdate(args: Array<Any?>): Any? {
            val lambda = args[0] as ClientMetadataLambda
            val index = (args[1] as Number).toInt()

            val state = guardState
            // This equals guardState + 23, which is 24, so step % 2 is 0.
            val step = ((state or 0x17) shl 1) - (state xor 0x17)
            guardCounter = step % 128

            // The view and the index are handed to OvalOverlayView.dispatch. The ValueCache values
            // are extra arguments, and the result is discarded.
            val viewArgs = arrayOf<Any?>(lambda.view, index)
            val cacheSpare = ValueCache.next()
            OvalOverlayView.dispatch(
                ValueCache.next(), ValueCache.next(), 707542247, viewArgs,
                cacheSpare, ValueCache.next(), -707542227
            )
            if (step % 2 != 0) {
                throw NullPointerException()
            }
            return null
        }
    }
}
