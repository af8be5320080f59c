/*
 * Holds a session state flow and two channels, one of size lists and one of AspectMode, and hands
 * them out through SignalProvider getters that never read the fields themselves. Each getter wraps
 * the instance in a one-element array, gathers noise from ShortHelper.sampleFreeMemory() and calls
 * the companion's dispatch with a fixed key pair. dispatch folds keys and noise into a selector
 * with wrapping Int arithmetic and routes 1 to readSizes, 2 to readSession and anything else to
 * readAspect. Those readers cast args[0] back to PreviewConfig and return one field. They also
 * step two companion counters that all instances share, and throw NullPointerException when a
 * counter check fails.
 */
package com.jallelor.sdk.core.config2

import android.util.Size
import com.jallelor.sdk.core.camera.AspectMode
import com.jallelor.sdk.core.channel.SignalProvider
import com.jallelor.sdk.core.defaults.ShortHelper
import com.jallelor.sdk.core.timing.Channel
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * The constructor parameters are kept as private fields. Only the companion readers read them,
 * reaching them through args[0].
 */
class PreviewConfig(
    private val session: MutableStateFlow<Any?>,
    private val sizesProvider: Channel<List<Size>>,
    private val floatProvider: Channel<AspectMode>,
) : SignalProvider
{
    // The cast to MutableStateFlow checks only the raw class at runtime, because generic arguments
    // are erased.
    override fun getPrimarySignal(): MutableStateFlow<Any?> {
            // args carries this as element 0, which every reader casts back to PreviewConfig.
            val args = arrayOf<Any?>(this)
            val firstNoise = ShortHelper.sampleFreeMemory()
            val secondNoise = ShortHelper.sampleFreeMemory()
            // The third and fourth samples are taken inline as arguments, so dispatch receives the
            // four samples in the order third, second, fourth, first.
            return dispatch(-1520528031, ShortHelper.sampleFreeMemory(), secondNoise,
                ShortHelper.sampleFreeMemory(), firstNoise, args, 1520528033) as MutableStateFlow<Any?>
        }

    override fun getValueChannel(): Channel<AspectMode> {
            val args = arrayOf<Any?>(this)
            val firstNoise = ShortHelper.sampleFreeMemory()
            val secondNoise = ShortHelper.sampleFreeMemory()
            // The keys differ from the other getters, so only the key pair steers dispatch toward
            // a different reader.
            return dispatch(1152262265, ShortHelper.sampleFreeMemory(), secondNoise,
                ShortHelper.sampleFreeMemory(), firstNoise, args, -1152262265) as Channel<AspectMode>
        }

    override fun getSizeChannel(): Channel<List<Size>> {
            val args = arrayOf<Any?>(this)
            val firstNoise = ShortHelper.sampleFreeMemory()
            val secondNoise = ShortHelper.sampleFreeMemory()
            return dispatch(-1459488733, ShortHelper.sampleFreeMemory(), secondNoise,
                ShortHelper.sampleFreeMemory(), firstNoise, args, 1459488734) as Channel<List<Size>>
        }

    companion object{

        /** Returns the sizes provider of the instance in [args], updating the shared counters. */
        private fun readSizes(args: Array<Any?>): Any {
            val owner = args[0] as PreviewConfig
            val counter = lastState
            val high = counter xor 0x69
            val carry = -(-((counter and 0x69) shl 1))
            // This sum equals counter + 0x69, because (a and b) + (a or b) equals a + b and (c xor
            // k) + 2(c and k) equals c + k. From the initial lastState of 0 it gives 105.
            val next = (high and carry) + (carry or high)
            cursorState = next % 128
            val parity = next % 2
            val provider = owner.sizesProvider
            // An even next throws NullPointerException instead of returning. 105 is odd, so the
            // first call after class load returns the provider.
            if (parity == 0) {
                throw NullPointerException()
            }
            return provider
        }

        /** Returns the aspect provider of the instance in [args], updating the shared counters. */
        private fun readAspect(args: Array<Any?>): Any {
            val owner = args[0] as PreviewConfig
            val counter = cursorState
            lastState = (counter + 53) % 128
            val provider = owner.floatProvider
            val doubled = (counter or 0x6f) shl 1
            val negated = -((counter.inv() and 0x6f) or (counter and 0x6f.inv()))
            // (a or b) shl 1 minus (a xor b) equals a + b, and doubled + negated equals counter +
            // 0x6f, so next is counter + 111. From the initial cursorState of 1 it gives 112,
            // stored in lastState.
            val next = ((doubled or negated) shl 1) - (negated xor doubled)
            lastState = next % 128
            // An odd next throws NullPointerException. 112 is even, so that first call returns the
            // provider.
            if (next % 2 != 0) {
                throw NullPointerException()
            }
            return provider
        }

        /** Returns the session of the instance in [args] after checks mixing a noise value with its identity hash. */
        private fun readSession(args: Array<Any?>): Any {
            val owner = args[0] as PreviewConfig
            // seed is sampled at call time, so the check below depends on a fresh value as well as
            // on the owner's identity hash.
            val seed = ShortHelper.sampleFreeMemory()
            val seedMaskAnd = 0x7b6c235f and seed
            val seedMaskXor = seedMaskAnd.inv() and (0x7b6c235f or seed)
            val notSeed = seed.inv()
            val seedMaskNot = ((seedMaskAnd and seedMaskXor) or (seedMaskXor xor seedMaskAnd)).inv()
            val firstXor = 0x412c020 xor seedMaskNot
            val firstAnd = seedMaskNot and 0x412c020
            val firstOr = (firstAnd and firstXor) or (firstXor xor firstAnd)
            val secondXor = 0xcba93e96.toInt() xor seed
            val secondAnd = 0xcba93e96.toInt() and seed
            val secondOr = (secondXor and secondAnd) or (secondXor xor secondAnd)
            val secondNot = (secondOr or secondOr.inv()) and secondOr.inv()
            // All products and sums here wrap silently on Int overflow, so every comparison below
            // is over wrapped 32-bit values.
            val firstProduct = ((firstOr and secondNot) or (firstOr xor secondNot)) * -754
            val firstDoubled = ((0xf34294aa.toInt() xor firstProduct) or (0xf34294aa.toInt() and firstProduct)) shl 1
            val firstNegated = -((firstProduct and 0xcbd6b55) or (0xf34294aa.toInt() and firstProduct.inv()))
            val firstSum = (firstDoubled xor firstNegated) + ((firstNegated and firstDoubled) shl 1)
            val thirdOr = (0xfbed3fdf.toInt() and seed) or (0xfbed3fdf.toInt() xor seed)
            val thirdNot = (thirdOr or thirdOr.inv()) and thirdOr.inv()
            val fourthAnd = notSeed and 0x8493dca0.toInt()
            val fourthXor = (notSeed or 0x8493dca0.toInt()) and fourthAnd.inv()
            val fourthOr = (fourthXor and fourthAnd) or (fourthXor xor fourthAnd)
            val fifthSelect = (0x3456c169 and fourthOr) or (fourthOr.inv() and 0xcba93e96.toInt())
            val fifthAnd = 0xcba93e96.toInt() and fourthOr
            val fifthNot = ((fifthAnd and fifthSelect) or (fifthSelect xor fifthAnd)).inv()
            val sixthAnd = thirdNot and fifthNot
            val sixthXor = (thirdNot or fifthNot) and sixthAnd.inv()
            val secondProduct = -(-(((sixthXor and sixthAnd) or (sixthXor xor sixthAnd)) * -754))
            val sumAnd = firstSum and secondProduct
            val sumOr = -(-((secondProduct xor firstSum) or sumAnd))
            val secondSum = (sumAnd xor sumOr) + ((sumOr and sumAnd) shl 1)
            val notSeedAgain = seed.inv()
            val seventhAnd = 0x7b6c235f and notSeedAgain
            val thirdProduct = -(-((((notSeedAgain or 0x7b6c235f) and seventhAnd.inv()) or seventhAnd) * 754))
            val finalXor = secondSum xor thirdProduct
            val leftSide = (((thirdProduct and secondSum) or finalXor) shl 1) - (-finalXor).inv() - 1
            val identityHashCode = System.identityHashCode(owner)
            val notHash = identityHashCode.inv()
            val hashProduct = ((0x7955012 and notHash) or (0xf86aafed.toInt() and identityHashCode) or
                (0x7955012 and identityHashCode)).inv() * 420
            val hashDoubled = (((0x8d74b558.toInt() xor hashProduct) or (0x8d74b558.toInt() and hashProduct)) shl 1) -
                (-((hashProduct and 0x728b4aa7) or (0x8d74b558.toInt() and hashProduct.inv()))).inv() - 1
            val hashSum = (hashDoubled xor 0xb70a3b34.toInt()) + ((0xb70a3b34.toInt() and hashDoubled) shl 1)
            val hashNot = (identityHashCode or notHash) and identityHashCode.inv()
            val hashAnd = hashNot and 0x7955012
            val hashXor = (hashNot or 0x7955012) and hashAnd.inv()
            val hashMaskNot = ((hashXor and hashAnd) or (hashXor xor hashAnd)).inv()
            val hashSelect = (hashMaskNot.inv() and 0x6941012) or (0xf96befed.toInt() and hashMaskNot)
            val hashMaskAnd = hashMaskNot and 0x6941012
            val secondHashProduct = -(-(((hashMaskAnd and hashSelect) or (hashSelect xor hashMaskAnd)) * 420))
            val rightAnd = hashSum and secondHashProduct
            val rightOr = secondHashProduct or hashSum
            val session = owner.session
            // The session is kept only when leftSide, built from seed, exceeds the value built
            // from identityHashCode. Otherwise NullPointerException is thrown before any counter
            // is written.
            if (leftSide <= (rightAnd and rightOr) + (rightOr or rightAnd)) {
                throw NullPointerException()
            }
            val counter = lastState
            val common = counter and 0x51
            val doubled = ((counter xor 0x51) or common) shl 1
            val negated = -((counter or 0x51) and common.inv())
            // By the same sum identities, next equals counter + 0x51. From lastState 0 it is 81,
            // stored modulo 128 in cursorState.
            val next = (doubled xor negated) + ((negated and doubled) shl 1)
            cursorState = next % 128
            // An even next throws. 81 is odd, so the session is returned.
            if (next % 2 == 0) {
                throw NullPointerException()
            }
            return session
        }

        /** Picks the field accessor from an arithmetic mix of the arguments. */
        @JvmStatic
        fun dispatch(key: Int, noise: Int, noiseA: Int, noiseB: Int, noiseC: Int, args: Array<Any?>, counterKey: Int): Any {
            // key and counterKey are fixed by each getter, and the four noise arguments vary per
            // call. Every term uses wrapping 32-bit arithmetic, so the selector depends on the
            // exact overflow of the products and squares.
            val notKey = key.inv()
            val masked = (notKey or counterKey or noiseC).inv()
            val crossed = (noiseC.inv() or counterKey).inv() or (counterKey or key).inv()
            val linear = counterKey + key + noiseA + 32217706 * noise + 238734613 * noiseB
            val square = linear * linear
            val inner = counterKey * 1127137324 - 440746823 + key * 1127135646 + masked * 839 + notKey * -839 +
                crossed * 839 + noiseA * 1127136485 + noise * 976419026 + noiseB * 1106960329 + square * 279773184
            val selector = -3446596 * counterKey - 528416768 + 677943110 * key + masked * 1806788795 +
                -1806788795 * notKey + 1806788795 * crossed + -1810235392 * noiseA + -154927104 * noise +
                -131989504 * noiseB + -1876361216 * square + inner * inner * -1943076864
            // Only 1 and 2 are tested. Any other value, including one produced by overflow, falls
            // through to readAspect rather than failing here.
            if (selector != 1) {
                if (selector != 2) {
                    return readAspect(args)
                }
                return readSession(args)
            }
            return readSizes(args)
        }
        /**
         * The counters live in the companion, so all PreviewConfig instances step the same pair.
         * Each reader reads one counter and writes the other, so a reader's outcome depends on
         * which readers ran before it.
         */
        private var lastState = 0
        private var cursorState = 1
    }
}
