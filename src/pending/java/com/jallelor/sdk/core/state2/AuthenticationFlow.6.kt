package com.jallelor.sdk.core.state2

import android.content.Context
import com.jallelor.sdk.api.exception.JalleLorException
import com.jallelor.sdk.core.animation2.CoroutineJobHolder
import com.jallelor.sdk.core.camera.IdSource
import com.jallelor.sdk.core.defaults.NumberSource
import com.jallelor.sdk.core.source.ConnectionEvent
import com.jallelor.sdk.core.state.Identifiable
import com.jallelor.sdk.core.state.Selector
import com.fenlalin.online.nhsonline.xb0

// Each entry point packs its arguments into an array and hands them, together with a member key
// and fresh seeds, to the shared dispatcher.
class AuthenticationFlow internal constructor() : CoroutineJobHolder(), Identifiable {

    companion object {
        private var branchState = 1
        private var mirrorState = 0

        /**
         * Casting to the erased type parameter T checks nothing at run time, so the throwable is
         * thrown as it is, checked or not, with no throws declaration needed. The RuntimeException
         * return type only lets callers write throw rethrow(t); it never returns.
         */
        @Suppress("UNCHECKED_CAST")
        @JvmStatic
        private fun <T : Throwable> rethrow(thrown: Throwable): RuntimeException = throw thrown as T

        @JvmStatic
        fun handleCase(flow: AuthenticationFlow, caseToken: Action.CaseToken, continuation: xb0<*>): Any? {
            // The dispatcher reads arguments by position, so the order flow, argument,
            // continuation must match what the member behind this key expects.
            val args = arrayOf<Any?>(flow, caseToken, continuation)
            val seed = NumberSource.next()
            val seed1 = NumberSource.next()
            val seed2 = NumberSource.next()
            // The three locals are drawn first and the fourth next() call runs inside the argument
            // list, so the fourth draw fills the fifth slot and seed2 goes last. Reordering the
            // declarations or inlining them changes which draw lands in which slot.
            return dispatch(args, 1106881937, seed, seed1, NumberSource.next(), -1106881909, seed2)
        }

        @JvmStatic
        fun handleCanceler(flow: AuthenticationFlow, reason: CancelReason, continuation: xb0<*>): Any? {
            val args = arrayOf<Any?>(flow, reason, continuation)
            val seed = NumberSource.next()
            val seed1 = NumberSource.next()
            val seed2 = NumberSource.next()
            return dispatch(args, 1281336392, seed, seed1, NumberSource.next(), -1281336357, seed2)
        }

        @JvmStatic
        fun handleResult(flow: AuthenticationFlow, event: ConnectionEvent, continuation: xb0<*>): Any? {
            val args = arrayOf<Any?>(flow, event, continuation)
            val seed = NumberSource.next()
            val seed1 = NumberSource.next()
            val seed2 = NumberSource.next()
            return dispatch(args, 762944700, seed, seed1, NumberSource.next(), -762944668, seed2)
        }

        @JvmStatic
        fun handleException(flow: AuthenticationFlow, e: JalleLorException, continuation: xb0<*>): Any? {
            val args = arrayOf<Any?>(flow, e, continuation)
            val seed = NumberSource.next()
            val seed1 = NumberSource.next()
            val seed2 = NumberSource.next()
            return dispatch(args, 68761537, seed, seed1, NumberSource.next(), -68761503, seed2)
        }

        @JvmStatic
        fun handleFailure(flow: AuthenticationFlow, e: JalleLorException, continuation: xb0<*>): Any? {
            val args = arrayOf<Any?>(flow, e, continuation)
            val seed = NumberSource.next()
            val seed1 = NumberSource.next()
            val seed2 = NumberSource.next()
            return dispatch(args, 321392209, seed, seed1, NumberSource.next(), -321392190, seed2)
        }

        @JvmStatic
        fun resumeWithCase(flow: AuthenticationFlow, selector: Selector, continuation: xb0<*>): Any? {
            val args = arrayOf<Any?>(flow, selector, continuation)
            val seed = NumberSource.next()
            val seed1 = NumberSource.next()
            val seed2 = NumberSource.next()
            return dispatch(args, -1715050521, seed, seed1, NumberSource.next(), 1715050558, seed2)
        }

        @JvmStatic
        fun dispatchCanceler(flow: AuthenticationFlow, canceler: Canceler) {
            val args = arrayOf<Any?>(flow, canceler)
            val seed = NumberSource.next()
            val seed1 = NumberSource.next()
            val seed2 = NumberSource.next()
            // Whatever the dispatcher returns is discarded here; only its side effects matter.
            dispatch(args, -2004631411, seed, seed1, NumberSource.next(), 2004631440, seed2)
        }

        @JvmStatic
        fun getContext(flow: AuthenticationFlow): Context {
            val args = arrayOf<Any?>(flow)
            val seed = NumberSource.next()
            val seed1 = NumberSource.next()
            val seed2 = NumberSource.next()
            // The cast throws if the dispatcher returns null or something other than a Context.
            return dispatch(args, 1352473270, seed, seed1, NumberSource.next(), -1352473243, seed2) as Context
        }
    }

    sealed class Action {
        companion object {
            private var branchState = 1
            private var mirrorState = 0

            @JvmField
            var sampleCount = 0

            @JvmField
            var cachedMaxMemory = 0

            // Refreshes the cached heap limit only once every 7311772 calls.
            @JvmStatic
            fun sampleMaxMemory(): Int {
                val count = sampleCount
                // The remainder is taken before the increment, so the very first call (count 0)
                // refreshes, as do calls 7311772, 14623544 and so on. Every other call returns the
                // cached value, which stays 0 only until the first call.
                val remainder = count % 7311772
                sampleCount = count + 1
                if (remainder != 0) {
                    return cachedMaxMemory
                }
                // Runtime.maxMemory() is a Long; toInt() keeps only its low 32 bits, so a limit
                // above Int.MAX_VALUE does not survive as is.
                cachedMaxMemory = Runtime.getRuntime().maxMemory().toInt()
                return cachedMaxMemory
            }
        }

        override fun toString(): String {
            val description = "Action [${this::class.java.simpleName}]"
            val state = mirrorState
            val mixed = (state xor 0x2f) + ((state and 0x2f) shl 1)
            branchState = mixed % 128
            if (mixed % 2 == 0) {
                @Suppress("DIVISION_BY_ZERO", "UNUSED_VARIABLE")
                val trap = 8 / 0
            }
            return description
        }

        class AbortClaimAndReportCanceled(
            private val canceler: CancelReason
        ) : Action() {
            companion object {
                private var branchState = 1
                private var mirrorState = 0

                /**
                 * args[0] is this action and args[1] the value handed to equals, which may be
                 * null; null fails the type check below and yields false.
                 */
                @JvmStatic
                private fun compareArgs(args: Array<Any?>): Any? {
                    var result = false
                    val action = args[0] as AbortClaimAndReportCanceled
                    val other = args[1]
                    val state = branchState
                    val mixed = ((state or 0x5b) shl 1) - (state xor 0x5b)
                    val mirrored = mixed % 128
                    mirrorState = mirrored
                    if (mixed % 2 != 0) {
                        throw NullPointerException()
                    }
                    if (action === other) {
                        val left = (mirrored or 0x41) shl 1
                        val right = -((mirrored and 0x41.inv()) or (mirrored.inv() and 0x41))
                        val sum = (left and right) + (left or right)
                        branchState = sum % 128
                        if (sum % 2 == 0) {
                            throw NullPointerException()
                        }
                        return true
                    }
                    // Anything that is not an AbortClaimAndReportCanceled, subclasses of Action
                    // included, goes down this path.
                    if (other !is AbortClaimAndReportCanceled) {
                        val left = ((state or 2) shl 1) - (state xor 2)
                        val doubled = left.inv() + (left shl 1)
                        var next = doubled % 128
                        mirrorState = next
                        if (doubled % 2 != 0) {
                            result = true
                        }
                        next += 121
                        branchState = next % 128
                        if (next % 2 == 0) {
                            throw NullPointerException()
                        }
                        return result
                    }
                    // Cancelers are compared by reference, not with equals(), so two equal but
                    // distinct CancelReason objects make the actions unequal.
                    if (action.canceler !== other.canceler) {
                        val flipped = state xor 0x33
                        val left = ((state and 0x33) or flipped) shl 1
                        val negated = -flipped
                        val sum = (left xor negated) + ((negated and left) shl 1)
                        mirrorState = sum % 128
                        return if (sum % 2 != 0) true else result
                    }
                    val left = (state or 0x6b) shl 1
                    val right = -((state and 0x6b.inv()) or (state.inv() and 0x6b))
                    val sum = (left xor right) + ((left and right) shl 1)
                    mirrorState = sum % 128
                    if (sum % 2 != 0) {
                        throw NullPointerException()
                    }
                    return true
                }

                /**
                 * Returns the canceler held by args[0]; it backs getCanceler().
                 */
                @JvmStatic
                private fun cancelerOf(args: Array<Any?>): Any? {
                    val action = args[0] as AbortClaimAndReportCanceled
                    val state = mirrorState
                    val masked = state and 0x33
                    val sum = masked + ((state xor 0x33) or masked)
                    branchState = sum % 128
                    val parity = sum % 2
                    val canceler = action.canceler
                    if (parity == 0) {
                        throw NullPointerException()
                    }
                    return canceler
                }

                // Derives the member to run from the key pair and seeds, then runs it on the arguments.
                @JvmStatic
                fun dispatchMember(
                    keyLow: Int,
                    args: Array<Any?>,
                    seedD: Int,
                    seedA: Int,
                    seedB: Int,
                    keyHigh: Int,
                    seedC: Int
                ): Any? {
                    // All arithmetic below is 32-bit Int and wraps on overflow, so the large
                    // products are taken modulo 2^32. The selector depends only on these seven
                    // arguments and reads no stored state.
                    val notLow = keyLow.inv()
                    val notHigh = keyHigh.inv()
                    val notSeedA = seedA.inv()
                    val maskA = (notLow or notHigh or notSeedA).inv() or (keyHigh or seedA).inv()
                    val maskB = (notLow or notSeedA).inv()
                    val maskC = keyHigh or maskB
                    val maskD = (seedA or keyLow).inv() or (maskB or (notHigh or keyLow).inv())
                    val sum = keyLow + keyHigh + seedB + 296844165 * seedC + 1729652556 * seedD
                    val sumSquared = sum * sum
                    val mixed = keyLow * -1181628991 + 1322814002 + keyHigh * -1181628991 + maskA * -118 +
                        maskC * -236 + maskD * 118 + seedB * -1181629109 + seedC * -698251017 +
                        seedD * 1773125444 + sumSquared * 938541056
                    val selector = keyLow * 599922083 - 580124672 + 599922083 * keyHigh + 2088888926 * maskA +
                        -117189444 * maskC + -2088888926 * maskD + -1606156288 * seedB + -279707648 * seedC +
                        -265289728 * seedD + 2117271552 * sumSquared + mixed * mixed * -109772800
                    // The selector picks the member. 1 builds the toString text, 2 returns the
                    // canceler, 3 returns the canceler's hash code, and any other value runs the
                    // equality check. Each caller casts the result to the type its member returns,
                    // so a key pair that leads to another branch ends in a ClassCastException.
                    if (selector != 1) {
                        if (selector != 2) {
                            if (selector != 3) {
                                return compareArgs(args)
                            }
                            val action = args[0] as AbortClaimAndReportCanceled
                            branchState = (mirrorState + 83) % 128
                            // Identical cancelers always share a hash code, so this agrees with
                            // the reference comparison used for equality.
                            val hashCode = action.canceler.hashCode()
                            val next = mirrorState + 46
                            branchState = (next.inv() + (next shl 1)) % 128
                            return hashCode
                        }
                        return cancelerOf(args)
                    }
                    val action = args[0] as AbortClaimAndReportCanceled
                    val description = StringBuilder("AbortClaimAndReportCanceled(canceler=")
                        .append(action.canceler).append(')').toString()
                    val state = mirrorState
                    val masked = state and 0x67
                    branchState = ((((state xor 0x67) or masked) shl 1) - ((state or 0x67) and masked.inv())) % 128
                    return description
                }
            }

            /**
             * As with the flows above, the fourth IdSource draw is made inline and goes into the
             * seedD slot, while id, id1 and id2 fill seedA, seedB and seedC in that order.
             */
            override fun equals(other: Any?): Boolean {
                val args = arrayOf<Any?>(this, other)
                val id = IdSource.next()
                val id1 = IdSource.next()
                val id2 = IdSource.next()
                return dispatchMember(-1025793323, args, IdSource.next(), id, id1, 1025793323, id2) as Boolean
            }

            override fun hashCode(): Int {
                val args = arrayOf<Any?>(this)
                val id = IdSource.next()
                val id1 = IdSource.next()
                val id2 = IdSource.next()
                return dispatchMember(-760127744, args, IdSource.next(), id, id1, 760127747, id2) as Int
            }

            override fun toString(): String {
                val args = arrayOf<Any?>(this)
                val id = IdSource.next()
                val id1 = IdSource.next()
                val id2 = IdSource.next()
                return dispatchMember(-805577645, args, IdSource.next(), id, id1, 805577646, id2) as String
            }

            fun getCanceler(): CancelReason {
                val args = arrayOf<Any?>(this)
                val id = IdSource.next()
                val id1 = IdSource.next()
                val id2 = IdSource.next()
                return dispatchMember(-341787153, args, IdSource.next(), id, id1, 341787155, id2) as CancelReason
            }
        }
    }

    /**
     * The private members follow the same scheme, with this in the first slot of the argument
     * array.
     */
    private fun dispatchElse(token: Action.ElseToken) {
        val args = arrayOf<Any?>(this, token)
        val seed = NumberSource.next()
        val seed1 = NumberSource.next()
        val seed2 = NumberSource.next()
        dispatch(args, -1406761107, seed, seed1, NumberSource.next(), 1406761131, seed2)
    }

    private fun dispatchCanceled(reason: Canceler) {
        val args = arrayOf<Any?>(this, reason)
        val seed = NumberSource.next()
        val seed1 = NumberSource.next()
        val seed2 = NumberSource.next()
        dispatch(args, 990591147, seed, seed1, NumberSource.next(), -990591137, seed2)
    }

    private fun suspendCanceled(reason: CancelReason, completion: xb0<in Unit>): Any? {
        val args = arrayOf<Any?>(this, reason, completion)
        val seed = NumberSource.next()
        val seed1 = NumberSource.next()
        val seed2 = NumberSource.next()
        return dispatch(args, -1258069477, seed, seed1, NumberSource.next(), 1258069486, seed2)
    }

    private fun dispatchError(e: Exception) {
        val args = arrayOf<Any?>(this, e)
        val seed = NumberSource.next()
        val seed1 = NumberSource.next()
        val seed2 = NumberSource.next()
        dispatch(args, 1470425363, seed, seed1, NumberSource.next(), -1470425361, seed2)
    }

    private fun suspendException(e: JalleLorException, completion: xb0<in Unit>): Any? {
        val args = arrayOf<Any?>(this, e, completion)
        val seed = NumberSource.next()
        val seed1 = NumberSource.next()
        val seed2 = NumberSource.next()
        return dispatch(args, 2052306746, seed, seed1, NumberSource.next(), -2052306726, seed2)
    }

    private fun suspendEvent(event: ConnectionEvent, completion: xb0<in Unit>): Any? {
        val args = arrayOf<Any?>(this, event, completion)
        val seed = NumberSource.next()
        val seed1 = NumberSource.next()
        val seed2 = NumberSource.next()
        return dispatch(args, -981661117, seed, seed1, NumberSource.next(), 981661132, seed2)
    }

    private fun suspendFailure(e: JalleLorException, completion: xb0<in Unit>): Any? {
        val args = arrayOf<Any?>(this, e, completion)
        val seed = NumberSource.next()
        val seed1 = NumberSource.next()
        val seed2 = NumberSource.next()
        return dispatch(args, -2111073017, seed, seed1, NumberSource.next(), 2111073047, seed2)
    }

    private fun suspendCase(selector: Selector, completion: xb0<in Unit>): Any? {
        val args = arrayOf<Any?>(this, selector, completion)
        val seed = NumberSource.next()
        val seed1 = NumberSource.next()
        val seed2 = NumberSource.next()
        return dispatch(args, 27584256, seed, seed1, NumberSource.next(), -27584235, seed2)
    }

    private fun suspendCanceler(reason: CancelReason, completion: xb0<in Unit>): Any? {
        val args = arrayOf<Any?>(this, reason, completion)
        val seed = NumberSource.next()
        val seed1 = NumberSource.next()
        val seed2 = NumberSource.next()
        return dispatch(args, 1516792785, seed, seed1, NumberSource.next(), -1516792754, seed2)
    }
}
