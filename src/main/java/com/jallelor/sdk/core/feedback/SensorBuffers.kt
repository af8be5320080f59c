/*
 * Keeps a sliding buffer of motion vectors for each of five sensor types, and skips a new vector
 * whose value falls less than moveThreshold past the last vector stored for the same type. Each
 * public method packs its arguments into an array and passes them to the companion dispatch,
 * together with a fixed key pair and seeds from ClientLuxOuterClass.nextSeed. The dispatch
 * computes a route that selects clearing, reading or adding. The workers reach the buffers only
 * through SlidingBuffer.dispatch, using one key pair to read a buffer's list, one to append and
 * one to clear. They read a vector's sensor type id and its time value through
 * MotionVector.dispatch. Two companion counters are shared by all instances and rewritten with
 * bitwise arithmetic modulo 128, and their parity picks between branches.
 */
package com.jallelor.sdk.core.feedback

import com.jallelor.sdk.core.switch_.AppComponents
import com.jallelor.sdk.core.defaults.SizePairCombiner
import com.jallelor.sdk.core.network.model.proto.ClientLuxOuterClass

/**
 * Keeps one [SlidingBuffer] of samples per sensor type.
 */
class SensorBuffers(
    maxBufferSize: Int,
    private val moveThreshold: Int
) : SensorStore {
    /**
     * The two counters below belong to the companion, so all SensorBuffers instances read and
     * overwrite the same values.
     */
    companion object {
        private var hashBuffer = 1
        private var flagCache = 0

        /**
         * Expects args[0] to be the SensorBuffers and args[1] a MotionVector. It finds the buffer
         * for the vector's sensor type, applies the spacing check against the buffer's newest
         * vector, and then appends the vector.
         */
        private fun doAddSample(args: Array<Any?>): Any? {
            val self = args[0] as SensorBuffers
            val sample = args[1] as Feedback.MotionVector
            val counter = flagCache
            val common = counter and 0x15
            // (c and 0x15) + (c or 0x15) equals c + 0x15, so a flagCache of 0 gives a step of 21.
            val step = common + ((counter xor 0x15) or common)
            hashBuffer = step % 128
            if (step % 2 != 0) {
                val map = self.buffers
                val typeArgs = arrayOf<Any?>(sample)
                val uptime = AppComponents.nextUptime()
                val uptime1 = AppComponents.nextUptime()
                // The integer that MotionVector.dispatch returns under this key pair is mapped by
                // SensorType.fromId. A type that is not one of the five keys yields a null buffer.
                val buffer = map[SensorStore.SensorType.fromId(
                    Feedback.MotionVector.dispatch(
                        uptime, 377076788, typeArgs, -377076785,
                        AppComponents.nextUptime(), AppComponents.nextUptime(), uptime1
                    ) as Int
                )]
                // With no buffer for the type, the vector is not stored anywhere.
                if (buffer != null) {
                    val current = flagCache
                    hashBuffer = ((current xor 0x42) + ((current and 0x42) shl 1) - 1) % 128
                    val listArgs = arrayOf<Any?>(buffer)
                    val startUptime = SizePairCombiner.getStartUptime()
                    val startUptime1 = SizePairCombiner.getStartUptime()
                    val startUptime2 = SizePairCombiner.getStartUptime()
                    // The buffer is read through the list key pair. An empty buffer skips the
                    // spacing check, so the first vector of a type goes straight to the append.
                    if (!(SlidingBuffer.dispatch(
                            startUptime1, SizePairCombiner.getStartUptime(), startUptime2, startUptime,
                            -1370558712, 1370558714, listArgs
                        ) as List<*>).isEmpty()
                    ) {
                        val before = flagCache
                        val mixed = ((before and 0x55) + (before or 0x55)) % 128
                        hashBuffer = mixed
                        val low = mixed and 0xd
                        val next = (((mixed xor 0xd) or low) shl 1) - ((mixed or 0xd) and low.inv())
                        flagCache = next % 128
                        if (next % 2 != 0) {
                            val timeArgs = arrayOf<Any?>(sample)
                            val uptime2 = AppComponents.nextUptime()
                            val uptime3 = AppComponents.nextUptime()
                            val time = Feedback.MotionVector.dispatch(
                                uptime2, 1301507946, timeArgs, -1301507941,
                                AppComponents.nextUptime(), AppComponents.nextUptime(), uptime3
                            ) as Int
                            val lastArgs = arrayOfNulls<Any>(1)
                            val bufferArgs = arrayOf<Any?>(buffer)
                            val startUptime3 = SizePairCombiner.getStartUptime()
                            val startUptime4 = SizePairCombiner.getStartUptime()
                            val startUptime5 = SizePairCombiner.getStartUptime()
                            // The newest stored vector is taken with lastOrNull; the list was just
                            // seen to be non-empty, so the element is present.
                            lastArgs[0] = (
                                SlidingBuffer.dispatch(
                                    startUptime4, SizePairCombiner.getStartUptime(), startUptime5, startUptime3,
                                    -1370558712, 1370558714, bufferArgs
                                ) as List<*>
                            ).lastOrNull() as Feedback.MotionVector?
                            val uptime4 = AppComponents.nextUptime()
                            val uptime5 = AppComponents.nextUptime()
                            // The stored vector's time value is negated here, so the sum in the
                            // next check is the gap between the new and the stored value.
                            val lastTime = -(Feedback.MotionVector.dispatch(
                                uptime4, 1301507946, lastArgs, -1301507941,
                                AppComponents.nextUptime(), AppComponents.nextUptime(), uptime5
                            ) as Int)
                            // The expression reduces to time + lastTime, which is the new value
                            // minus the stored one; for example, 1050 against 1000 with
                            // moveThreshold 100 gives a gap of 50, and the vector is skipped.
                            if ((((time xor lastTime) or (time and lastTime)) shl 1) -
                                ((time.inv() and lastTime) or (lastTime.inv() and time)) < self.moveThreshold
                            ) {
                                // A vector that is too close to the previous one is dropped, and
                                // the buffer stays unchanged.
                                flagCache = (hashBuffer + 51) % 128
                                return null
                            }
                        } else {
                            val timeArgs = arrayOf<Any?>(sample)
                            val uptime2 = AppComponents.nextUptime()
                            val uptime3 = AppComponents.nextUptime()
                            val time = Feedback.MotionVector.dispatch(
                                uptime2, 1301507946, timeArgs, -1301507941,
                                AppComponents.nextUptime(), AppComponents.nextUptime(), uptime3
                            ) as Int
                            val lastArgs = arrayOfNulls<Any>(1)
                            val bufferArgs = arrayOf<Any?>(buffer)
                            val startUptime3 = SizePairCombiner.getStartUptime()
                            val startUptime4 = SizePairCombiner.getStartUptime()
                            val startUptime5 = SizePairCombiner.getStartUptime()
                            lastArgs[0] = (
                                SlidingBuffer.dispatch(
                                    startUptime4, SizePairCombiner.getStartUptime(), startUptime5, startUptime3,
                                    -1370558712, 1370558714, bufferArgs
                                ) as List<*>
                            ).lastOrNull() as Feedback.MotionVector?
                            val uptime4 = AppComponents.nextUptime()
                            val uptime5 = AppComponents.nextUptime()
                            val lastTime = -(Feedback.MotionVector.dispatch(
                                uptime4, 1301507946, lastArgs, -1301507941,
                                AppComponents.nextUptime(), AppComponents.nextUptime(), uptime5
                            ) as Int)
                            // (a or b) shl 1 minus (a xor b) equals a + b, so this is the same gap
                            // test as in the other branch, written differently.
                            if (((time or lastTime) shl 1) - (time xor lastTime) < self.moveThreshold) {
                                flagCache = (hashBuffer + 51) % 128
                                return null
                            }
                        }
                    } else {
                        flagCache = (hashBuffer + 23) % 128
                    }
                    // Appends the vector through SlidingBuffer.dispatch with the add key pair; the
                    // buffer was built with maxBufferSize as its only constructor argument.
                    val addArgs = arrayOf<Any?>(buffer, sample)
                    val startUptime3 = SizePairCombiner.getStartUptime()
                    val startUptime4 = SizePairCombiner.getStartUptime()
                    val startUptime5 = SizePairCombiner.getStartUptime()
                    SlidingBuffer.dispatch(
                        startUptime4, SizePairCombiner.getStartUptime(), startUptime5, startUptime3,
                        -406528369, 406528369, addArgs
                    )
                    val after = flagCache
                    val sum = (after and 0x5f) + (after or 0x5f)
                    hashBuffer = sum % 128
                    if (sum % 2 == 0) {
                        throw NullPointerException()
                    }
                    return null
                }
                val current = hashBuffer
                val sum = (current and 0x77) + (current or 0x77)
                flagCache = sum % 128
                if (sum % 2 != 0) {
                    throw NullPointerException()
                }
                return null
            }
            val map = self.buffers
            val typeArgs = arrayOf<Any?>(sample)
            val uptime = AppComponents.nextUptime()
            val uptime1 = AppComponents.nextUptime()
            map[SensorStore.SensorType.fromId(
                Feedback.MotionVector.dispatch(
                    uptime, 377076788, typeArgs, -377076785,
                    AppComponents.nextUptime(), AppComponents.nextUptime(), uptime1
                ) as Int
            )]
            throw NullPointerException()
        }

        /**
         * Expects args[0] to be the SensorBuffers and clears each buffer in turn. The map itself
         * is never changed, so all five types stay present and getSamples still finds a buffer for
         * each of them.
         */
        private fun doClear(args: Array<Any?>): Any? {
            val self = args[0] as SensorBuffers
            val counter = hashBuffer
            // toggled is hashBuffer xor 0x23, and the next step adds the carry back. A hashBuffer
            // of 0 gives 35.
            val toggled = (counter and 0x23.inv()) or (counter.inv() and 0x23)
            val carry = (counter and 0x23) shl 1
            val step = (toggled xor carry) + ((carry and toggled) shl 1)
            flagCache = step % 128
            val iterator: Iterator<Map.Entry<SensorStore.SensorType, SlidingBuffer>>
            if (step % 2 != 0) {
                iterator = self.buffers.entries.iterator()
                23 / 0
            } else {
                iterator = self.buffers.entries.iterator()
            }
            val current = flagCache
            val flipped = (current and 0x45.inv()) or (current.inv() and 0x45)
            val shifted = -(-((current and 0x45) shl 1))
            hashBuffer = (((flipped or shifted) shl 1) - (shifted xor flipped)) % 128
            // One pass per map entry; each value is cleared through SlidingBuffer.dispatch with
            // the clear key pair.
            while (iterator.hasNext()) {
                val loopCounter = flagCache
                val loopStep = (loopCounter xor 0x1d) + ((loopCounter and 0x1d) shl 1)
                hashBuffer = loopStep % 128
                if (loopStep % 2 != 0) {
                    val clearArgs = arrayOf<Any?>(iterator.next().value)
                    val startUptime = SizePairCombiner.getStartUptime()
                    val startUptime1 = SizePairCombiner.getStartUptime()
                    val startUptime2 = SizePairCombiner.getStartUptime()
                    SlidingBuffer.dispatch(
                        startUptime1, SizePairCombiner.getStartUptime(), startUptime2, startUptime,
                        -877683402, 877683403, clearArgs
                    )
                    continue
                }
                val clearArgs = arrayOf<Any?>(iterator.next().value)
                val startUptime = SizePairCombiner.getStartUptime()
                val startUptime1 = SizePairCombiner.getStartUptime()
                val startUptime2 = SizePairCombiner.getStartUptime()
                SlidingBuffer.dispatch(
                    startUptime1, SizePairCombiner.getStartUptime(), startUptime2, startUptime,
                    -877683402, 877683403, clearArgs
                )
                throw NullPointerException()
            }
            flagCache = (hashBuffer + 93) % 128
            return null
        }

        /**
         * Expects args[0] to be the SensorBuffers and args[1] a SensorType. It returns that type's
         * list from the buffer, or null when the type has no buffer.
         */
        private fun doGetSamples(args: Array<Any?>): Any? {
            val self = args[0] as SensorBuffers
            val sensorType = args[1] as SensorStore.SensorType
            val counter = hashBuffer
            flagCache = ((counter xor 0x6a) + ((counter and 0x6a) shl 1) - 1) % 128
            val buffer = self.buffers[sensorType]
            if (buffer != null) {
                val raised = flagCache + 26
                // raised.inv() is -raised - 1, so step is raised - 1, which equals flagCache + 25.
                val step = raised.inv() + (raised shl 1)
                hashBuffer = step % 128
                if (step % 2 != 0) {
                    val bufferArgs = arrayOf<Any?>(buffer)
                    val startUptime = SizePairCombiner.getStartUptime()
                    val startUptime1 = SizePairCombiner.getStartUptime()
                    val startUptime2 = SizePairCombiner.getStartUptime()
                    return SlidingBuffer.dispatch(
                        startUptime1, SizePairCombiner.getStartUptime(), startUptime2, startUptime,
                        -1370558712, 1370558714, bufferArgs
                    ) as List<*>?
                }
                val bufferArgs = arrayOf<Any?>(buffer)
                val startUptime = SizePairCombiner.getStartUptime()
                val startUptime1 = SizePairCombiner.getStartUptime()
                val startUptime2 = SizePairCombiner.getStartUptime()
                SlidingBuffer.dispatch(
                    startUptime1, SizePairCombiner.getStartUptime(), startUptime2, startUptime,
                    -1370558712, 1370558714, bufferArgs
                ) as List<*>?
                throw NullPointerException()
            }
            // Missing-type path: only the counter is updated, and the caller receives null.
            val current = flagCache
            val doubled = ((current xor 0x39) or (current and 0x39)) shl 1
            val negated = -((current.inv() and 0x39) or (current and 0x39.inv()))
            hashBuffer = ((doubled and negated) + (negated or doubled)) % 128
            return null
        }

        /**
         * Routes a call to the member selected by the key arguments.
         */
        @JvmStatic
        fun dispatch(
            seed: Int, scale: Int, selector: Int, mask: Int,
            args: Array<Any?>, offset: Int, check: Int
        ): Any? {
            // The route is a wrapping 32-bit polynomial of the key arguments and their bitwise
            // terms. Changing any key constant at a call site changes which worker runs.
            val notSelector = selector.inv()
            val maskTerm = (mask or notSelector).inv()
            val leftTerm = (check.inv() or notSelector).inv() or maskTerm
            val midTerm = maskTerm or check
            val rightTerm = (notSelector or check).inv()
            val sum = selector + check + seed + 1577873432 * scale + 977123338 * offset
            val sumSquared = sum * sum
            val first = selector * -1177406726 + 1326046462 + check * -1177405720 + leftTerm * 503 +
                midTerm * -503 + rightTerm * 503 + seed * -1177406223 + scale * 1546282648 +
                offset * -1884272278 + sumSquared * 70909952
            val route = -1026819430 * selector - 865599488 + -647756440 * check + leftTerm * 189531495 +
                -189531495 * midTerm + 189531495 * rightTerm + -837287936 * seed + -767557632 * scale +
                1290797056 * offset + -539361280 * sumSquared + first * first * 451280896
            // Route 1 clears, route 2 reads one type, and any other value adds a sample.
            if (route != 1) {
                if (route != 2) {
                    return doAddSample(args)
                }
                return doGetSamples(args)
            }
            return doClear(args)
        }
    }

    /**
     * Built once at construction with a separate buffer of the same capacity for each of the five
     * types; the read-only map means no type can be added later.
     */
    private val buffers: Map<SensorStore.SensorType, SlidingBuffer> = mapOf(
        SensorStore.SensorType.Gyroscope to SlidingBuffer(maxBufferSize),
        SensorStore.SensorType.Accelerometer to SlidingBuffer(maxBufferSize),
        SensorStore.SensorType.Gravity to SlidingBuffer(maxBufferSize),
        SensorStore.SensorType.LinearAcceleration to SlidingBuffer(maxBufferSize),
        SensorStore.SensorType.RotationVector to SlidingBuffer(maxBufferSize)
    )

    @Suppress("UNCHECKED_CAST")
    override fun getSamples(sensorType: SensorStore.SensorType): List<Feedback.MotionVector>? {
        val params = arrayOf<Any?>(this, sensorType)
        val seed = ClientLuxOuterClass.nextSeed()
        return dispatch(
            ClientLuxOuterClass.nextSeed(), ClientLuxOuterClass.nextSeed(),
            -1886784250, seed, params, ClientLuxOuterClass.nextSeed(), 1886784252
        ) as List<Feedback.MotionVector>?
    }

    /**
     * Passes the receiver and the vector with the add key pair; the vector may be dropped by the
     * spacing check.
     */
    override fun addSample(sample: Feedback.MotionVector) {
        val params = arrayOf<Any?>(this, sample)
        val seed = ClientLuxOuterClass.nextSeed()
        dispatch(
            ClientLuxOuterClass.nextSeed(), ClientLuxOuterClass.nextSeed(),
            -1516840542, seed, params, ClientLuxOuterClass.nextSeed(), 1516840542
        )
    }

    /**
     * Sends only the receiver with the clear key pair; every type keeps its buffer, and only the
     * buffer contents are cleared.
     */
    override fun clear() {
        val params = arrayOf<Any?>(this)
        val seed = ClientLuxOuterClass.nextSeed()
        dispatch(
            ClientLuxOuterClass.nextSeed(), ClientLuxOuterClass.nextSeed(),
            -595880656, seed, params, ClientLuxOuterClass.nextSeed(), 595880657
        )
    }
}
