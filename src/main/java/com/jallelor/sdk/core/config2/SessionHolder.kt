/*
 * Exposes a session state flow and a CameraSettings object through ChannelProvider getters that
 * are routed via the companion's dispatch. Each getter wraps itself in a one-element array and
 * passes four ClientLuxOuterClass.nextSeed() values with a fixed key pair. dispatch reduces them
 * to a wrapping Int value, sending 1 to readSession and anything else to readSettings. Both
 * readers advance lastState and cursorState, which all instances share, and throw
 * NullPointerException when the stepped value has the wrong parity.
 */
package com.jallelor.sdk.core.config2

import com.jallelor.sdk.core.channel.ChannelProvider
import com.jallelor.sdk.core.network.model.proto.ClientLuxOuterClass
import com.jallelor.sdk.core.timing.CameraSettings
import kotlinx.coroutines.flow.MutableStateFlow

class SessionHolder(
    private val session: MutableStateFlow<Any?>,
    private val pairProvider: CameraSettings,
) : ChannelProvider
{
    override fun getDataChannel(): CameraSettings {
            val args = arrayOf<Any?>(this)
            val firstNoise = ClientLuxOuterClass.nextSeed()
            val secondNoise = ClientLuxOuterClass.nextSeed()
            // The third and fourth seeds are taken inline, so dispatch receives the seeds in the
            // order first, third, second, fourth.
            return dispatch(args, -1250249340, firstNoise, ClientLuxOuterClass.nextSeed(), secondNoise,
                ClientLuxOuterClass.nextSeed(), 1250249340) as CameraSettings
        }

    override fun getStatusSignal(): MutableStateFlow<Any?> {
            val args = arrayOf<Any?>(this)
            val firstNoise = ClientLuxOuterClass.nextSeed()
            val secondNoise = ClientLuxOuterClass.nextSeed()
            return dispatch(args, -1322241597, firstNoise, ClientLuxOuterClass.nextSeed(), secondNoise,
                ClientLuxOuterClass.nextSeed(), 1322241598) as MutableStateFlow<Any?>
        }

    companion object{

        /** Returns the camera settings of the instance in [args], updating the shared counters. */
        private fun readSettings(args: Array<Any?>): Any {
            val owner = args[0] as SessionHolder
            val counter = lastState
            // 2(c or k) minus (c xor k) equals c + k, so step is lastState + 29. From the initial
            // 0 it is 29, stored in cursorState.
            val step = ((counter or 0x1d) shl 1) - (counter xor 0x1d)
            val stepMod = step % 128
            cursorState = stepMod
            val parity = step % 2
            val provider = owner.pairProvider
            // An even step throws before lastState is updated. 29 is odd, so the first call
            // continues.
            if (parity == 0) {
                throw NullPointerException()
            }
            // The same identity gives stepMod + 7, so on the first call lastState goes from 0 to
            // 36.
            lastState = (((stepMod or 7) shl 1) - (stepMod xor 7)) % 128
            return provider
        }

        /** Returns the session of the instance in [args], updating the shared counters. */
        private fun readSession(args: Array<Any?>): Any {
            val owner = args[0] as SessionHolder
            val counter = cursorState
            val common = counter and 0x43
            val doubled = ((counter xor 0x43) or common) shl 1
            val negated = -((counter or 0x43) and common.inv())
            // doubled + negated equals cursorState + 0x43, so from the initial 1, stepMod is 68.
            val stepMod = ((doubled xor negated) + ((negated and doubled) shl 1)) % 128
            lastState = stepMod
            val session = owner.session
            val next = stepMod + 31
            cursorState = next % 128
            // On the first call next is 68 + 31 = 99, which is odd, so no exception is thrown. An
            // even next throws after both counters have already been written.
            if (next % 2 == 0) {
                throw NullPointerException()
            }
            return session
        }

        /** Picks the field accessor from an arithmetic mix of the arguments. */
        @JvmStatic
        fun dispatch(args: Array<Any?>, key: Int, noise: Int, noiseA: Int, noiseB: Int, noiseC: Int, counterKey: Int): Any {
            val notKey = key.inv()
            val notNoise = noise.inv()
            val notNoiseOrCounter = notNoise or counterKey
            val firstMix = (notKey or notNoise).inv() or (notKey or counterKey).inv() or notNoiseOrCounter.inv()
            val notCounter = counterKey.inv()
            val secondMix = (noise or (notCounter or key)).inv() or (notKey or notCounter or notNoise).inv() or
                (notNoiseOrCounter or key).inv()
            val thirdMix = (notNoise or notCounter or key).inv()
            val linear = counterKey + key + noiseB + -973178360 * noiseA + 1542423572 * noiseC
            val square = linear * linear
            val inner = counterKey * -490823948 + 944362368 + key * -490821954 + firstMix * -997 + secondMix * 997 +
                thirdMix * 997 + noiseB * -490822951 + noiseA * 2145288392 + noiseC * 779328756 + square * -1138819072
            // Any result other than 1, reached through wrapping products and squares, falls
            // through to readSettings.
            if (-1657973228 * counterKey - 1073741824 + -187520530 * key + -735226349 * firstMix + secondMix * 735226349 +
                735226349 * thirdMix + -922746880 * noiseB + 1207959552 * noiseA + -1275068416 * noiseC +
                196542464 * square + inner * inner * 1440284672 != 1) {
                return readSettings(args)
            }
            return readSession(args)
        }
        /**
         * These counters are shared across all SessionHolder instances, and each reader reads the
         * value the other reader last wrote.
         */
        private var lastState = 0
        private var cursorState = 1
    }
}
