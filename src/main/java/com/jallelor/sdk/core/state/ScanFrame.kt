/*
 * Holds a captured camera frame with its bitmap as an immutable scan state, and one variant also
 * carries a Face value. Every getter and every equals, hashCode and toString of the two subclasses
 * draws fresh values, from the native bridge or from Generator, and passes them with a fixed key
 * pair into a companion dispatch function. The arithmetic in dispatch picks the branch that does
 * the real work. Each companion keeps two counters that the branches step by small additions
 * reduced modulo 128. The comparing and hashing branches read fields through the overridden
 * getters, so they re-enter dispatch and move the counters before they finish.
 */
package com.jallelor.sdk.core.state

import android.graphics.Bitmap
import android.os.Process
import com.facebook.kotlin.compilerplugins.dataclassgenerate.annotation.DataClassGenerate
import com.jallelor.sdk.api.NativeBridgeCall
import com.jallelor.sdk.core.camera.CaptureFrame
import com.jallelor.sdk.core.defaults.Generator
import com.jallelor.sdk.core.face2.Face

/**
 * Both subclasses pass their constructor values up to this class and also keep them as private
 * data-class properties, so each frame and bitmap is stored twice.
 */
sealed class ScanFrame(private val metaValue: CaptureFrame, private val imageValue: Bitmap) {
    companion object {
        // Flow counters stepped on every access
        private var guardIndex = 0
        private var guardState = 1
    }

    open val meta: CaptureFrame
        get() {
            val i = guardIndex
            // (i and 99) + (i or 99) equals i + 99, so guardState becomes guardIndex + 99 modulo
            // 128. With guardIndex 0 that gives 99. This getter never writes guardIndex.
            val i2 = (i and 99) + (i or 99)
            guardState = i2 % 128
            return if (i2 % 2 == 0) {
                metaValue.also {
                    77 / 0
                }
            } else metaValue
        }

    open val third: Bitmap
        get() {
            val i = guardIndex
            guardState = (i + 79) % 128
            val image = imageValue
            // ((a or b) shl 1) - (a xor b) equals a + b. So guardIndex becomes guardState + 25,
            // which is the old index + 104. From 0 this gives state 79, then index 104.
            guardIndex = (((guardState or 25) shl 1) - (guardState xor 25)) % 128
            return image
        }

    /**
     * A frame without a Face. Because equals, hashCode and toString are written out in the body,
     * the data-class versions are not generated, and all five overrides go through dispatch.
     */
    @DataClassGenerate
    data class PlainFrame(private val meta3: CaptureFrame, private val third2: Bitmap) :
        ScanFrame(meta3, third2) {
        companion object {
            /**
             * These counters are separate from the ScanFrame ones. The dispatch branches below
             * step each counter from the other.
             */
            private var guardIndex = 0
            private var guardState = 1

            /**
             * Equality for PlainFrame: the same instance gives true and any other type gives
             * false. Otherwise the result is true only when meta and third are both equal. On
             * entry guardIndex becomes guardState + 35, and the method throws when that sum is
             * odd. With guardState 1 the sum is 36, so it carries on.
             */
            private fun first(objArr: Array<Any?>): Any {
                val frame = objArr[0] as PlainFrame
                val other = objArr[1]
                var i = guardState
                val i1 = (i and 0x23) + (i or 0x23)
                val i2 = i1 % 128
                guardIndex = i2
                if (i1 % 2 != 0) {
                    throw NullPointerException()
                }
                // Identity is checked before any getter is read, so comparing a frame with itself
                // never re-enters dispatch.
                if (frame === other) {
                    i += 74
                    // -2 - inv(i) equals i - 1, so after the +74 the index becomes guardState +
                    // 73.
                    val i3 = -2 - i.inv()
                    guardIndex = i3 % 128
                    if (i3 % 2 != 0) {
                        98 / 0
                        return true
                    }
                    return true
                }
                // This path covers null and every non-PlainFrame argument, and the only value it
                // returns is false. The long mix of the identity hash with a bridge value below
                // only chooses which exit is taken.
                if (other !is PlainFrame) {
                    val i3 = i2 xor 7
                    val i4 = -(-((i2 and 7) shl 1))
                    // i3 + i4 is (i2 xor 7) + 2 * (i2 and 7), which is i2 + 7.
                    guardState = ((i3 and i4) + (i3 or i4)) % 128
                    val identityHashCode = System.identityHashCode(frame)
                    val i5 = identityHashCode.inv()
                    val i6 = ((0x46095ceb and i5) or (identityHashCode and 0xb9f6a314.toInt()) or (0x46095ceb and identityHashCode)).inv()
                    val i7 = i6 xor 0x4001c48
                    val i8 = i6 and 0x4001c48
                    val i9 = -(-(((i8 and i7) or (i7 xor i8)) * -502))
                    val i10 = (i9.inv() and 0xc087e34d.toInt()) or (0x3f781cb2 and i9)
                    val i11 = (i9 and 0xc087e34d.toInt()) shl 1
                    val i12 = ((i10 or i11) shl 1) - (i11 xor i10)
                    val i13 = (i5 or identityHashCode) and identityHashCode.inv()
                    val i14 = (i13 and 0x46095ceb) or (0x46095ceb xor i13)
                    val i15 = (i14 and 0x95641d5c.toInt()) or (i14.inv() and 0x6a9be2a3)
                    val i16 = i14 and 0x6a9be2a3
                    val i17 = ((i16 and i15) or (i15 xor i16)).inv() * -502
                    val i18 = (i17.inv() and i12) or (i12.inv() and i17)
                    val i19 = (i17 and i12) shl 1
                    val i20 = (identityHashCode and 0x95641d5c.toInt()) or (0x95641d5c.toInt() xor identityHashCode)
                    val i21 = (i20 or i20.inv()) and i20.inv()
                    val i22 = ((i18 or i19) shl 1) - (i19 xor i18) -
                        (-(((i21 and 0x46095ceb) or ((i21.inv() and 0x46095ceb) or (i21 and 0xb9f6a314.toInt()))) * 502).inv()).inv() - 2
                    // This draws one more bridge value, so a comparison against another type uses
                    // bridge values beyond the four drawn by equals itself.
                    val g = NativeBridgeCall.nextValue()
                    val i23 = g.inv()
                    val i24 = (0x6c047aa4 and i23) or (0x93fb855b.toInt() and g)
                    val i25 = 0x6c047aa4 and g
                    val i26 = (i24 and i25) or (i24 xor i25)
                    val i27 = (i26 or i26.inv()) and i26.inv()
                    val i28 = -651837954 - (-(((i27 and 0x83d98141.toInt()) or (0x83d98141.toInt() xor i27)) * 345).inv()).inv()
                    val i29 = 0x6c047aa4 or i23
                    val i30 = (i29 or i29.inv()) and i29.inv()
                    val i31 = -(-(((i30 and 0x4c007224) or ((0xb3ff8ddb.toInt() and i30) or (i30.inv() and 0x4c007224))) * 345))
                    val i32 = i28 and i31
                    val i33 = -(-((i31 xor i28) or i32))
                    val i34 = (i32 and i33) + (i33 or i32)
                    val i35 = -(-(((g and 0x7c267ebe) or ((i23 and 0x7c267ebe) or (g and 0x83d98141.toInt()))).inv() * 345))
                    val i36 = i34 and i35
                    if (i22 > ((i35 or i34) and i36.inv()) + (i36 shl 1)) {
                        2 / 0
                        return false
                    }
                    return false
                }
                // Both reads go through the overridden meta getter, which calls dispatch again and
                // draws four bridge values. A full comparison therefore re-enters dispatch up to
                // four times, and the counters move in between.
                if (frame.meta != other.meta) {
                    val i3 = guardState
                    val i4 = i3 and 0x47
                    // -(-x) is x, and a - inv(b) - 1 is a + b. So guardIndex becomes guardState +
                    // 71.
                    guardIndex = (i4 - (-(-((i3 xor 0x47) or i4))).inv() - 1) % 128
                    return false
                }
                if (frame.third != other.third) {
                    val i3 = guardIndex
                    val i4 = i3 and 1
                    val i5 = i4 + ((i3 xor 1) or i4)
                    val i6 = i5 % 128
                    guardState = i6
                    val z = false
                    val i7 = i6 and 0x1b
                    val i8 = i7 - ((i6 xor 0x1b) or i7).inv() - 1
                    // i5 is guardIndex + 1 and i8 is that + 27. From guardIndex 10 the state
                    // becomes 11 and the index becomes 38.
                    guardIndex = i8 % 128
                    if (i8 % 2 != 0) {
                        14 / 0
                        return z
                    }
                    return z
                }
                val i3 = guardIndex
                val i4 = i3 and 0x53
                val i5 = i4 - ((i3 xor 0x53) or i4).inv() - 1
                // Both fields matched. guardState becomes guardIndex + 83, and guardIndex is read
                // after the getter calls above have already moved it.
                guardState = i5 % 128
                if (i5 % 2 == 0) {
                    throw NullPointerException()
                }
                return true
            }

            /**
             * Returns the stored meta for dispatch. It reads the backing property meta3, not the
             * meta getter, because that getter is itself a dispatch call. guardIndex becomes
             * guardState + 93, then guardState becomes that + 93. From guardState 1 the values are
             * 94, then 187 modulo 128 = 59.
             */
            private fun second(objArr: Array<Any?>): Any {
                val frame = objArr[0] as PlainFrame
                val i = guardState
                val i1 = ((i and 0x5d) + (i or 0x5d)) % 128
                guardIndex = i1
                val meta = frame.meta3
                val i2 = ((i1 and 0x5d.inv()) or (i1.inv() and 0x5d)) - (-(-((i1 and 0x5d) shl 1))).inv() - 1
                guardState = i2 % 128
                if (i2 % 2 == 0) {
                    throw NullPointerException()
                }
                return meta
            }

            // Routes to the member picked by the key arguments
            @JvmStatic
            fun dispatch(objArr: Array<Any?>, i: Int, i1: Int, i2: Int, i3: Int, i4: Int, i5: Int): Any {
                val i6 = i.inv()
                val i7 = (i2.inv() or i6 or i1).inv()
                val i8 = i1.inv()
                val i9 = (i6 or i2).inv() or (i6 or i8).inv() or (i8 or i2).inv()
                val i10 = (i8 or i).inv() or i2
                val i11 = i + i2 + i4 + -946781377 * i5 + -59450693 * i3
                val i12 = i11 * i11
                val i13 = i * 358501064 - 1042343473 + i2 * 358500518 + i7 * -273 + i9 * -273 + i10 * 273 +
                    i4 * 358500791 + i5 * -249165559 + i3 * 1905372845 + i12 * 573505536
                val i14 = -143250568 * i - 346488832 + 357422218 * i2 + i7 * -1897147255 + -1897147255 * i9 +
                    1897147255 * i10 + -2040397824 * i4 + -1205993472 * i5 + -1651113984 * i3 + -884408320 * i12 +
                    i13 * i13 * -553189376
                return when (i14) {
                    1 -> first(objArr)
                    2 -> second(objArr)
                    3 -> {
                        val frame = objArr[0] as PlainFrame
                        val i15 = guardState
                        val i16 = (i15 and 0x2b.inv()) or (i15.inv() and 0x2b)
                        val i17 = (i15 and 0x2b) shl 1
                        guardIndex = ((i16 and i17) + (i17 or i16)) % 128
                        // The inherited Any.toString formats the class name with hashCode(). Since
                        // hashCode is overridden, building the string re-enters dispatch. Before
                        // the call guardIndex becomes guardState + 43.
                        val text = frame.superToString()
                        val i18 = guardState
                        val i19 = (i18 and 0x59.inv()) or (i18.inv() and 0x59)
                        val i20 = -(-((i18 and 0x59) shl 1))
                        // (a xor b) + ((a and b) shl 1) is a + b, so guardIndex becomes the
                        // freshly read guardState + 89.
                        guardIndex = ((i19 xor i20) + ((i20 and i19) shl 1)) % 128
                        text
                    }
                    4 -> {
                        val frame = objArr[0] as PlainFrame
                        val i15 = guardIndex
                        guardState = (i15 + 47) % 128
                        val image = frame.third2
                        // The first write of guardState is replaced at once. What remains is
                        // guardIndex + 103. The branch reads the backing property third2, not the
                        // getter.
                        guardState = (((i15 or 0x67) shl 1) - (i15 xor 0x67)) % 128
                        image
                    }
                    else -> {
                        val frame = objArr[0] as PlainFrame
                        val i15 = guardIndex
                        // (i15 and 0x50) + (i15 or 0x50) - 1 equals i15 + 79. The hash always
                        // uses the second of the two formulas below, whatever its parity.
                        val i16 = (i15 and 0x50) + (i15 or 0x50) - 1
                        guardState = i16 % 128
                        val i17 = 1
                        // meta and third here use the overridden getters, so computing the hash
                        // re-enters dispatch twice.
                        var hashCode = frame.meta.hashCode()
                        val i18: Int
                        val i19: Int
                        if (i17 == 0) {
                            hashCode += 20
                            val i20 = -frame.third.hashCode()
                            i18 = (hashCode or i20) shl 1
                            i19 = i20 xor hashCode
                        } else {
                            val i20 = hashCode * 31
                            val hashCode1 = frame.third.hashCode()
                            val i21 = i20 and hashCode1
                            val i22 = hashCode1 or i20
                            i18 = (i21 or i22) shl 1
                            i19 = i22 xor i21
                        }
                        // 2 * (a or b) - (a xor b) is a + b, so the hash is meta.hashCode() * 31 +
                        // third.hashCode(). With hashes 2 and 5 the result is 67.
                        val i20 = i18 - i19
                        val i21 = guardIndex
                        // guardIndex is read after the getter calls, and guardState becomes that
                        // value + 81.
                        guardState = ((i21 and 0x51) + (i21 or 0x51)) % 128
                        i20
                    }
                }
            }
        }

        override val meta: CaptureFrame
            get() {
                val firstValue = NativeBridgeCall.nextValue()
                val secondValue = NativeBridgeCall.nextValue()
                val thirdValue = NativeBridgeCall.nextValue()
                // Three bridge values are drawn first, and a fourth is drawn while the arguments
                // are evaluated. They land in i1, i4, i5 and i3, and left-to-right argument
                // evaluation fixes that order. The result is cast, so a branch returning another
                // type fails with ClassCastException.
                return dispatch(
                    arrayOf(this),
                    -446569160,
                    firstValue,
                    446569162,
                    NativeBridgeCall.nextValue(),
                    secondValue,
                    thirdValue
                ) as CaptureFrame
            }

        override val third: Bitmap
            get() {
                val firstValue = NativeBridgeCall.nextValue()
                val secondValue = NativeBridgeCall.nextValue()
                val thirdValue = NativeBridgeCall.nextValue()
                return dispatch(
                    arrayOf(this),
                    1987069097,
                    firstValue,
                    -1987069093,
                    NativeBridgeCall.nextValue(),
                    secondValue,
                    thirdValue
                ) as Bitmap
            }

        override fun toString(): String {
            val firstValue = NativeBridgeCall.nextValue()
            val secondValue = NativeBridgeCall.nextValue()
            val thirdValue = NativeBridgeCall.nextValue()
            return dispatch(
                arrayOf(this),
                -1575223774,
                firstValue,
                1575223777,
                NativeBridgeCall.nextValue(),
                secondValue,
                thirdValue
            ) as String
        }

        override fun equals(other: Any?): Boolean {
            val firstValue = NativeBridgeCall.nextValue()
            val secondValue = NativeBridgeCall.nextValue()
            val thirdValue = NativeBridgeCall.nextValue()
            // This is the only call that sends a two-element array, with other as the second
            // element.
            return dispatch(
                arrayOf(this, other),
                1054483452,
                firstValue,
                -1054483451,
                NativeBridgeCall.nextValue(),
                secondValue,
                thirdValue
            ) as Boolean
        }

        override fun hashCode(): Int {
            val firstValue = NativeBridgeCall.nextValue()
            val secondValue = NativeBridgeCall.nextValue()
            val thirdValue = NativeBridgeCall.nextValue()
            return dispatch(
                arrayOf(this),
                1076662935,
                firstValue,
                -1076662935,
                NativeBridgeCall.nextValue(),
                secondValue,
                thirdValue
            ) as Int
        }

        /**
         * Gives the companion access to the inherited toString, because a super call can only be
         * made inside the class.
         */
        private fun superToString(): String = super.toString()
    }

    /**
     * A frame that also carries a Face. It routes its six members through its own dispatch and
     * draws its values from Generator instead of the native bridge.
     */
    @DataClassGenerate
    data class ConfiguredFrame(
        private val meta2: CaptureFrame,
        private val third3: Bitmap,
        private val configValue: Face
    ) : ScanFrame(meta2, third3) {
        companion object {
            private var guardIndex = 0
            private var guardState = 1

            /**
             * This call counter and the pid below it back cachedProcessId. Both are public mutable
             * fields.
             */
            @JvmField
            var processIdCalls = 0

            @JvmField
            var processId = 0

            /**
             * Equality checks identity, then type, then meta, third and configValue in that order,
             * and stops at the first mismatch. On entry guardState becomes guardIndex + 63, and
             * the method throws when that sum is even. From guardIndex 0 the sum is 63, so it
             * carries on.
             */
            private fun checkEquals(objArr: Array<Any?>): Any {
                val frame = objArr[0] as ConfiguredFrame
                val other = objArr[1]
                val i = guardIndex
                val i1 = (i and 0x3f) + (i or 0x3f)
                val i2 = i1 % 128
                guardState = i2
                if (i1 % 2 == 0) {
                    throw NullPointerException()
                }
                if (frame === other) {
                    // guardState becomes guardIndex + 105 by the (a or b) * 2 - (a xor b)
                    // identity.
                    guardState = (((i or 0x69) shl 1) - (i xor 0x69)) % 128
                    return true
                }
                if (other !is ConfiguredFrame) {
                    // ((i2 or 6) shl 1) - (i2 xor 6) - 1 is i2 + 5. Null and any other type end
                    // here.
                    val i3 = ((i2 or 6) shl 1) - (i2 xor 6) - 1
                    guardIndex = i3 % 128
                    if (i3 % 2 != 0) {
                        throw NullPointerException()
                    }
                    return false
                }
                // The getter reads re-enter dispatch and draw Generator values before the
                // comparison is made.
                if (frame.meta != other.meta) {
                    val i3 = guardState
                    val i4 = (i3 and 0x59.inv()) or (i3.inv() and 0x59)
                    val i5 = (i3 and 0x59) shl 1
                    val i6 = ((i4 xor i5) + ((i5 and i4) shl 1)) % 128
                    guardIndex = i6
                    val i7 = i6 and 0x3f
                    val i8 = -(-((i6 xor 0x3f) or i7))
                    val i9 = (i7 and i8) + (i7 or i8)
                    // guardIndex becomes guardState + 89. Then guardState becomes that + 63,
                    // because i7 + i8 is (i6 and 63) + (i6 or 63).
                    guardState = i9 % 128
                    if (i9 % 2 == 0) {
                        throw NullPointerException()
                    }
                    return false
                }
                if (frame.third != other.third) {
                    val i3 = guardIndex
                    val i4 = i3 xor 0x4b
                    val i5 = ((i3 and 0x4b) or i4) shl 1
                    val i6 = -i4
                    // i5 is twice (i3 or 75) and i6 is -(i3 xor 75), so their sum is guardIndex +
                    // 75.
                    guardState = ((i5 xor i6) + ((i5 and i6) shl 1)) % 128
                    return false
                }
                // configValue is read as a field, not through the config getter, so this
                // comparison adds no dispatch call.
                if (frame.configValue != other.configValue) {
                    val i3 = guardState
                    val i4 = i3 and 0x69
                    val i5 = (((i3 or 0x69) and i4.inv()) - (-(-(i4 shl 1))).inv() - 1) % 128
                    guardIndex = i5
                    val i6 = i5 and 0x4f
                    // guardIndex becomes guardState + 105, then guardState becomes that + 79.
                    guardState = (i6 - (-(-((i5 xor 0x4f) or i6))).inv() - 1) % 128
                    return false
                }
                val i3 = guardState
                // Everything matched. guardIndex becomes guardState + 29.
                guardIndex = ((i3 xor 0x1e) + ((i3 and 0x1e) shl 1) - 1) % 128
                return true
            }

            /**
             * Hashes meta, third and configValue. In the long mix the terms carrying the Generator
             * seed cancel, so the result equals i5 + hashCode1. That is (meta.hashCode() * 31 +
             * third.hashCode()) * 31 + configValue.hashCode(). With hashes 1, 2 and 3 this gives
             * 33 * 31 + 3 = 1026. The seed draw still advances Generator.
             */
            private fun computeHash(objArr: Array<Any?>): Any {
                val frame = objArr[0] as ConfiguredFrame
                val i = guardIndex
                val i1 = i and 0x45
                val i2 = -(-((i xor 0x45) or i1))
                guardState = (((i1 or i2) shl 1) - (i2 xor i1)) % 128
                val i3 = frame.meta.hashCode() * 31
                val hashCode = frame.third.hashCode()
                // -(x).inv() is x - 1, so the expression is 2 * (a or b) - (a xor b), which is i3
                // + hashCode.
                val i4 = ((i3 or hashCode) shl 1) - (-((i3.inv() and hashCode) or (hashCode.inv() and i3))).inv() - 1
                val i5 = i4 * 31
                val hashCode1 = frame.configValue.hashCode()
                val seed = Generator.nextValue()
                val i6 = hashCode1 * -501
                val i7 = -(-(i4 * 15593))
                val i8 = ((i6 or i7) shl 1) - (i7 xor i6)
                val i9 = i5.inv()
                val i10 = i9 and seed
                val i11 = i10.inv() and (i9 or seed)
                val i12 = ((i10 and i11) or (i11 xor i10)).inv()
                val i13 = (hashCode1 or i5).inv()
                val i14 = i12 and i13
                val i15 = (i12 or i13) and i14.inv()
                val i16 = -((-(-(((i15 and i14) or (i15 xor i14)) * -502))).inv())
                val i17 = -2 - ((i8 and i16) + (i16 or i8)).inv()
                val i18 = (i5 or i9) and i5.inv()
                val i19 = seed.inv() and (seed.inv() or seed)
                val i20 = i18 and i19
                val i21 = (i19 or i18) and i20.inv()
                val i22 = (i21 and i20) or (i21 xor i20)
                val i23 = ((i22 and hashCode1) or (i22 xor hashCode1)).inv() * -502
                val i24 = (i17 and i23) + (i23 or i17)
                val i25 = (hashCode1 or hashCode1.inv()) and hashCode1.inv()
                val i26 = i25 and seed
                val i27 = (i25 or seed) and i26.inv()
                val i28 = ((i27 and i26) or (i27 xor i26)).inv()
                val i29 = ((i28 and i18) or (i18 xor i28)) * 502
                val i30 = i24 and i29
                val i31 = ((i29 or i24) and i30.inv()) - (i30 shl 1).inv() - 1
                // guardIndex is read again here, after the meta and third getters re-entered
                // dispatch and may have changed it.
                val i32 = guardIndex + 47
                guardState = i32 % 128
                if (i32 % 2 == 0) {
                    17 / 0
                    return i31
                }
                return i31
            }

            /**
             * Returns configValue directly. guardState is first set to guardIndex + 107, then
             * replaced by guardIndex + 77, whose parity is checked.
             */
            private fun readConfig(objArr: Array<Any?>): Any {
                val frame = objArr[0] as ConfiguredFrame
                val i = guardIndex
                guardState = ((((i xor 0x6b) or (i and 0x6b)) shl 1) - ((i and 0x6b.inv()) or (i.inv() and 0x6b))) % 128
                val face = frame.configValue
                val i1 = i + 77
                guardState = i1 % 128
                if (i1 % 2 == 0) {
                    throw NullPointerException()
                }
                return face
            }

            /**
             * Returns the backing meta2, not the meta getter, which would call dispatch again.
             * guardIndex becomes guardState + 95, then guardState becomes that + 107. From
             * guardState 1 this gives 96, then 203 modulo 128 = 75. Both sums pass their parity
             * checks.
             */
            private fun readMeta(objArr: Array<Any?>): Any {
                val frame = objArr[0] as ConfiguredFrame
                val i = guardState
                val i1 = i and 0x5f
                val i2 = (i or 0x5f) and i1.inv()
                val i3 = -(-(i1 shl 1))
                val i4 = (i2 xor i3) + ((i2 and i3) shl 1)
                val i5 = i4 % 128
                guardIndex = i5
                val i6 = i4 % 2
                val meta = frame.meta2
                if (i6 != 0) {
                    throw NullPointerException()
                }
                val i7 = (i5 and 0x6b.inv()) or (i5.inv() and 0x6b)
                val i8 = (i5 and 0x6b) shl 1
                val i9 = (i7 xor i8) + ((i8 and i7) shl 1)
                guardState = i9 % 128
                if (i9 % 2 == 0) {
                    throw NullPointerException()
                }
                return meta
            }

            // Process id, read again only once every 5127280 calls
            @JvmStatic
            fun cachedProcessId(): Int {
                val calls = processIdCalls
                val i = calls % 5127280
                processIdCalls = calls + 1
                // Calls numbered 0, 5127280, 10254560 and so on read Process.myPid(), and every
                // other call returns the stored processId. While processIdCalls starts at 0, the
                // very first call reads the pid.
                if (i != 0) {
                    return processId
                }
                processId = Process.myPid()
                return processId
            }

            // Routes to the member picked by the key arguments
            @JvmStatic
            fun dispatch(i: Int, i1: Int, i2: Int, i3: Int, i4: Int, objArr: Array<Any?>, i5: Int): Any {
                val i6 = i4.inv()
                val i7 = (i6 or i3).inv() or i1
                val i8 = i3.inv()
                val i9 = i1.inv()
                val i10 = (i8 or i9).inv() or i4
                val i11 = (i1 or (i8 or i4)).inv() or (i6 or i8 or i9).inv() or (i9 or i3 or i4).inv()
                val i12 = i3 + i4 + i + -104759182 * i2 + -453318476 * i5
                val i13 = i12 * i12
                val i14 = i3 * -1431886989 - 1507491630 + i4 * -1431886989 + i7 * -122 + i10 * 244 + i11 * 122 +
                    i * -1431886867 + i2 * 722567050 + i5 * -1618605404 + i13 * 297664512
                val i15 = i3 * 1504131295 + 1805123584 + 1504131295 * i4 + 179255518 * i7 + -358511036 * i10 +
                    -179255518 * i11 + 1324875776 * i + 711983104 * i2 + 1180696576 * i5 + 1022754816 * i13 +
                    i14 * i14 * -277217280
                return when (i15) {
                    1 -> {
                        val frame = objArr[0] as ConfiguredFrame
                        val i16 = guardIndex
                        val i17 = ((i16 xor 0x59) or (i16 and 0x59)) shl 1
                        val i18 = -((i16.inv() and 0x59) or (i16 and 0x59.inv()))
                        // guardState becomes guardIndex + 89, because 2 * (i16 or 89) - (i16 xor
                        // 89) is i16 + 89.
                        guardState = ((i17 xor i18) + ((i18 and i17) shl 1)) % 128
                        // The inherited toString calls the overridden hashCode, so this re-enters
                        // dispatch.
                        val text = frame.superToString()
                        val i19 = guardState
                        val i20 = ((i19 or 0x5c) shl 1) - (i19 xor 0x5c)
                        // i20 is guardState + 92, and inv(x) + 2x is x - 1, so guardIndex becomes
                        // guardState + 91.
                        guardIndex = (i20.inv() + (i20 shl 1)) % 128
                        text
                    }
                    2 -> computeHash(objArr)
                    3 -> {
                        val frame = objArr[0] as ConfiguredFrame
                        val i16 = guardState
                        guardIndex = (i16 + 125) % 128
                        val image = frame.third3
                        // The first write to guardIndex is replaced. What remains is guardState +
                        // 51. The branch reads the backing property third3, not the getter.
                        guardIndex = (((i16 or 0x34) shl 1) - (i16 xor 0x34) - 1) % 128
                        image
                    }
                    4 -> readConfig(objArr)
                    5 -> readMeta(objArr)
                    else -> checkEquals(objArr)
                }
            }
        }

        override val meta: CaptureFrame
            get() {
                val firstValue = Generator.nextValue()
                // Four Generator draws land in i1, i, i2 and i5, in that order. The fixed keys go
                // in i3 and i4, and the result is cast to the expected type.
                return dispatch(
                    Generator.nextValue(),
                    firstValue,
                    Generator.nextValue(),
                    -1698146153,
                    1698146158,
                    arrayOf(this),
                    Generator.nextValue()
                ) as CaptureFrame
            }

        override val third: Bitmap
            get() {
                val firstValue = Generator.nextValue()
                return dispatch(
                    Generator.nextValue(),
                    firstValue,
                    Generator.nextValue(),
                    1222174176,
                    -1222174173,
                    arrayOf(this),
                    Generator.nextValue()
                ) as Bitmap
            }

        val config: Face
            get() {
                val firstValue = Generator.nextValue()
                return dispatch(
                    Generator.nextValue(),
                    firstValue,
                    Generator.nextValue(),
                    -950076688,
                    950076692,
                    arrayOf(this),
                    Generator.nextValue()
                ) as Face
            }

        override fun equals(other: Any?): Boolean {
            val firstValue = Generator.nextValue()
            // Sends this and other as a two-element array, so the comparing code can read
            // objArr[1].
            return dispatch(
                Generator.nextValue(),
                firstValue,
                Generator.nextValue(),
                655161039,
                -655161039,
                arrayOf(this, other),
                Generator.nextValue()
            ) as Boolean
        }

        override fun hashCode(): Int {
            val firstValue = Generator.nextValue()
            return dispatch(
                Generator.nextValue(),
                firstValue,
                Generator.nextValue(),
                1897009356,
                -1897009354,
                arrayOf(this),
                Generator.nextValue()
            ) as Int
        }

        override fun toString(): String {
            val firstValue = Generator.nextValue()
            return dispatch(
                Generator.nextValue(),
                firstValue,
                Generator.nextValue(),
                -2023363263,
                2023363264,
                arrayOf(this),
                Generator.nextValue()
            ) as String
        }

        /**
         * Plays the same role as in PlainFrame. It gives dispatch the inherited toString.
         */
        private fun superToString(): String = super.toString()
    }
}
