/*
 * Forwards texture events from a TextureListener to a FlowEmitter. An updated SurfaceTexture is
 * passed to the emitter's setTexture, and a release runs the caller's optional Runnable and then
 * calls setTexture(null). Both callbacks pack the handler and their argument into an array and
 * call the static dispatch. dispatch picks the update path or release depending on whether an
 * integer expression over its six int arguments equals 1. The companion holds two shared counters,
 * branchState and branchToggle, rewritten modulo 128 on each path, plus a cache for the memory
 * limit.
 */
package com.jallelor.sdk.core.coroutine

import android.graphics.SurfaceTexture
import com.jallelor.sdk.core.defaults.DispatchCounter
import com.jallelor.sdk.core.network.model.proto.ClientLuxOuterClass
import com.jallelor.sdk.core.resolver.StringResolver
import com.jallelor.sdk.core.state.TextureListener
import com.fenlalin.online.nhsonline.FlowEmitter

class TextureCallbackHandler(
    private val delegate: FlowEmitter
) : TextureListener {
    override fun onTextureUpdated(texture: SurfaceTexture) {
        // Slot order matters: both dispatch paths read the handler from index 0 and the callback
        // argument from index 1.
        val args = arrayOf<Any?>(this, texture)
        val oc = DispatchCounter.nextTimestamp()
        val oc1 = DispatchCounter.nextTimestamp()
        val oc2 = DispatchCounter.nextTimestamp()
        // Four fresh DispatchCounter values and a fixed constant pair feed the checksum; the
        // second and third values are passed swapped (oc2 before oc1).
        dispatch(DispatchCounter.nextTimestamp(), 1630110291, -1630110291, oc, oc2, oc1, args)
    }

    override fun onTextureReleased(doAfter: Runnable?) {
        // doAfter may be null, in which case release skips running it.
        val args = arrayOf<Any?>(this, doAfter)
        val oc = DispatchCounter.nextTimestamp()
        val oc1 = DispatchCounter.nextTimestamp()
        val oc2 = DispatchCounter.nextTimestamp()
        dispatch(DispatchCounter.nextTimestamp(), -1143028688, 1143028689, oc, oc2, oc1, args)
    }

    companion object {
        private var branchState: Int = 1
        private var branchToggle: Int = 0

        @JvmField
        var cachedMaxMemory: Int = 0

        @JvmField
        var maxMemoryCallCount: Int = 0

        /**
         * Runs the Runnable from args[1] before clearing the emitter's texture, so the caller's
         * work sees the texture still set.
         */
        private fun release(args: Array<Any?>): Any? {
            val handler = args[0] as TextureCallbackHandler
            val runnable = args[1] as Runnable?
            val i = branchToggle
            val i1 = (i and 0x21.inv()) or (i.inv() and 0x21)
            val i2 = -(-((i and 0x21) shl 1))
            // The bit mixing adds 33 to branchToggle before the modulo, so a branchToggle of 0
            // gives a branchState of 33; Kotlin's % keeps the sign of a negative operand.
            var i3 = (((i1 or i2) shl 1) - (i2 xor i1)) % 128
            branchState = i3
            if (runnable != null) {
                i3 += 62
                val i4 = -2 - i3.inv()
                branchToggle = i4 % 128
                if (i4 % 2 != 0) {
                    runnable.run()
                    43 / 0
                } else {
                    runnable.run()
                }
            } else {
                // Without a runnable, branchToggle becomes branchState plus 53 modulo 128, so 33
                // gives 86.
                branchToggle = (((i3 or 0x35) shl 1) - (i3 xor 0x35)) % 128
            }
            // Reached whether or not a runnable was given.
            handler.delegate.setTexture(null)
            val i4 = branchState
            val i5 = i4 and 0x71
            val i6 = ((i4 or 0x71) and i5.inv()) - (i5 shl 1).inv() - 1
            branchToggle = i6 % 128
            if (i6 % 2 != 0) {
                throw NullPointerException()
            }
            return null
        }

        // Takes the texture update path or the release path depending on a checksum of the arguments.
        @JvmStatic
        fun dispatch(i: Int, i1: Int, i2: Int, i3: Int, i4: Int, i5: Int, args: Array<Any?>): Any? {
            val i6 = i3.inv()
            val i7 = (i6 or i2).inv() or i1
            val i8 = i1.inv()
            val i9 = (i8 or i2 or i3).inv()
            val i10 = (i3 or i8).inv() or i2 or (i6 or i1).inv()
            val i11 = i2 + i1 + i5 + -381402339 * i4 + -2062754392 * i
            val i12 = i11 * i11
            val i13 = i2 * -1355236691 - 921838429 + i1 * -1355236103 + i7 * -294 + i9 * -294 + i10 * 294 + i5 * -1355236397 +
                    i4 * -1583251481 + i * 1682205048 + i12 * -427491328
            // Only a result of exactly 1 goes to release. Every other value takes the update path,
            // so the route depends on both the constant pair and the counter values.
            if (1317609343 * i2 + 1063714816 + 1288888451 * i1 + i7 * 14360446 + 14360446 * i9 + -14360446 * i10 +
                    1303248896 * i5 + 1454768128 * i4 + 808452096 * i + -1790509056 * i12 + i13 * i13 * 844169216 != 1
            ) {
                val forwarded = arrayOfNulls<Any>(1)
                val handler = args[0] as TextureCallbackHandler
                forwarded[0] = handler
                val texture = args[1] as SurfaceTexture
                val i14 = branchState
                val i15 = ((i14 xor 0x25) or (i14 and 0x25)) shl 1
                val i16 = -((i14.inv() and 0x25) or (i14 and 0x25.inv()))
                // Sets branchToggle to branchState plus 37 modulo 128.
                branchToggle = ((i15 and i16) + (i16 or i15)) % 128
                val uk = ClientLuxOuterClass.dispatchValue()
                val uk1 = ClientLuxOuterClass.dispatchValue()
                val uk2 = ClientLuxOuterClass.dispatchValue()
                // forwarded carries only the handler, not the texture, and the resolved String? is
                // discarded.
                StringResolver.resolve(
                    ClientLuxOuterClass.dispatchValue(), uk1, uk, forwarded, uk2,
                    -1641347685, 1641347685
                ) as String?
                handler.delegate.setTexture(texture)
                val i17 = branchState
                // Sets branchToggle to branchState plus 115 modulo 128.
                branchToggle = (((i17 or 0x73) shl 1) - (i17 xor 0x73)) % 128
                return null
            }
            return release(args)
        }

        @JvmStatic
        fun maxMemory(): Int {
            val i = maxMemoryCallCount
            // The limit is re-read on call 0 and on every 9539223rd call after it; the calls in
            // between return the cached value.
            val i1 = i % 9539223
            maxMemoryCallCount = i + 1
            if (i1 != 0) {
                return cachedMaxMemory
            }
            // toInt keeps only the low 32 bits of the Long limit, so a limit of 2^31 bytes or more
            // wraps.
            cachedMaxMemory = Runtime.getRuntime().maxMemory().toInt()
            return cachedMaxMemory
        }
    }
}
