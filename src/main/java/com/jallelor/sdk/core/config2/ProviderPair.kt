/*
 * Exposes an ErrorEvent channel and a TargetRegion channel through StreamProvider getters that
 * route every read through the companion's dispatch. Each getter passes itself in a one-element
 * array, four TimeSource.currentTimeMillis() readings and a fixed key pair. dispatch evaluates a
 * wrapping Int polynomial and calls readSecondary when it equals 1, and readPrimary otherwise.
 * Both readers step lastState and cursorState, which all instances share, and throw when a parity
 * check on the stepped value fails.
 */
package com.jallelor.sdk.core.config2

import com.jallelor.sdk.core.channel.StreamProvider
import com.jallelor.sdk.core.clock.TimeSource
import com.jallelor.sdk.core.timing.Channel
import com.jallelor.sdk.core.timing.ErrorEvent
import com.jallelor.sdk.core.timing.TargetRegion

class ProviderPair(
    private val primaryProvider: Channel<ErrorEvent>,
    private val secondaryProvider: Channel<TargetRegion>,
) : StreamProvider
{
    override fun getEventStream(): Channel<ErrorEvent> {
            val args = arrayOf<Any?>(this)
            // The fourth reading is taken inline, so dispatch receives the readings in the order
            // first, fourth, second, third.
            val firstNoise = TimeSource.currentTimeMillis()
            val secondNoise = TimeSource.currentTimeMillis()
            val thirdNoise = TimeSource.currentTimeMillis()
            return dispatch(-1873476060, firstNoise, args, 1873476060,
                TimeSource.currentTimeMillis(), secondNoise, thirdNoise) as Channel<ErrorEvent>
        }

    override fun getErrorStream(): Channel<TargetRegion> {
            val args = arrayOf<Any?>(this)
            val firstNoise = TimeSource.currentTimeMillis()
            val secondNoise = TimeSource.currentTimeMillis()
            val thirdNoise = TimeSource.currentTimeMillis()
            return dispatch(-466618600, firstNoise, args, 466618601,
                TimeSource.currentTimeMillis(), secondNoise, thirdNoise) as Channel<TargetRegion>
        }

    companion object{

        /** Returns the secondary provider of the instance in [args], updating the shared counters. */
        private fun readSecondary(args: Array<Any?>): Any {
            val owner = args[0] as ProviderPair
            val counter = cursorState
            // (c xor k) + 2(c and k) equals c + k, so step is cursorState + 99. From the initial 1
            // it is 100, stored in lastState.
            val step = (counter xor 0x64) + ((counter and 0x64) shl 1) - 1
            val stepMod = step % 128
            lastState = stepMod
            val parity = step % 2
            val provider = owner.secondaryProvider
            // An odd step throws ArithmeticException with the message "/ by zero". 100 is even, so
            // the first call continues.
            if (parity != 0) {
                throw ArithmeticException("/ by zero")
            }
            val high = stepMod xor 0x71
            val carry = -(-((stepMod and 0x71) shl 1))
            // high + carry equals stepMod + 0x71, so from 100 cursorState becomes 213 % 128 = 85.
            cursorState = ((high xor carry) + ((high and carry) shl 1)) % 128
            return provider
        }

        /** Returns the primary provider of the instance in [args], updating the shared counters. */
        private fun readPrimary(args: Array<Any?>): Any {
            val owner = args[0] as ProviderPair
            val counter = lastState
            val doubled = ((counter xor 0x3f) or (counter and 0x3f)) shl 1
            val negated = -((counter and 0x3f.inv()) or (counter.inv() and 0x3f))
            cursorState = ((doubled xor negated) + ((doubled and negated) shl 1)) % 128
            val provider = owner.primaryProvider
            val common = counter and 0x27
            val union = (counter xor 0x27) or common
            // union equals counter or 0x27, and (a and b) + (a or b) equals a + b, so next is
            // lastState + 39. From the initial 0 it is 39.
            val next = (common and union) + (union or common)
            cursorState = next % 128
            // An even next throws NullPointerException. 39 is odd, so the provider is returned.
            if (next % 2 == 0) {
                throw NullPointerException()
            }
            return provider
        }

        /** Picks the field accessor from an arithmetic mix of the arguments. */
        @Suppress("DuplicatedCode")
        @JvmStatic
        fun dispatch(key: Int, noise: Int, args: Array<Any?>, counterKey: Int, noiseA: Int, noiseB: Int, noiseC: Int): Any {
            val notNoise = noise.inv()
            val keyOrNotNoise = key.inv() or notNoise
            val mixed = (key or noise).inv() or (keyOrNotNoise or counterKey).inv()
            val noiseOrKey = notNoise or key
            val crossed = keyOrNotNoise.inv() or counterKey
            val linear = counterKey + key + noiseB + -1587644119 * noiseC + 1302866265 * noiseA
            val square = linear * linear
            val inner = counterKey * -855313886 - 1253577507 + key * -855313886 + mixed * -13 + noiseOrKey * 13 +
                crossed * 13 + noiseB * -855313873 + noiseC * -1467678585 + noiseA * 593082711 + square * 74579968
            // A result of 1 routes to readSecondary. Every other value of this wrapping expression
            // routes to readPrimary.
            if (counterKey * -1579585154 + 1163788288 + -1579585154 * key + -914001539 * mixed + noiseOrKey * 914001539 +
                914001539 * crossed + -665583616 * noiseB + 1500774400 * noiseC + -1456209920 * noiseA +
                -2144468992 * square + inner * inner * -1668153344 != 1) {
                return readPrimary(args)
            }
            return readSecondary(args)
        }
        /**
         * These counters are shared by all ProviderPair instances. readSecondary reads cursorState
         * and writes both counters, while readPrimary reads lastState and writes cursorState, so
         * outcomes depend on earlier calls.
         */
        private var lastState = 0
        private var cursorState = 1
    }
}
