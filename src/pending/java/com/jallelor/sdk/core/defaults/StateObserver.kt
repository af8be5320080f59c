/*
 * Runs as a two-argument suspend lambda whose body hands a new ErrorCollector for the owner to
 * SessionController.stateFlow(owner).collect, so a run lasts until that collect finishes or
 * suspends. create, invoke and invokeSuspend call dispatch with a shuffled parameter order, where
 * args is the fourth parameter and the seeds come from SeedSource. invokeTyped, invokeSuspendBody
 * and invokeBridge handle three of the four routes, and the fourth builds a new instance inline.
 * Separately, seed() keeps a cached uptime in seedValue and seedCalls.
 */
package com.jallelor.sdk.core.defaults

import android.os.SystemClock
import com.fenlalin.online.nhsonline.Continuation
import com.fenlalin.online.nhsonline.CoroutineScope
import com.fenlalin.online.nhsonline.IntrinsicsKt
import com.fenlalin.online.nhsonline.SuspendLambda
import kotlin.ResultKt

// Collects the owner's state flow into an ErrorCollector. Every entry point goes through dispatch(),
// which picks the branch from a hash of the selector pair and the seed values.
class StateObserver(
    private val owner: SessionController,
    completion: Continuation<in StateObserver>?
) : SuspendLambda(2, completion), (CoroutineScope, Continuation<in Unit>) -> Any? {

    /**
     * 0 until collect is first called, then 1; a resume with any other value throws
     * IllegalStateException.
     */
    private var label = 0

    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> {
        val args = arrayOf<Any?>(this, value, completion)
        val firstSeed = SeedSource.next()
        val secondSeed = SeedSource.next()
        val thirdSeed = SeedSource.next()
        // SeedSource.next() runs four times; the call written inline is the fourth but fills
        // dispatch's first parameter, while firstSeed goes sixth. The result is cast to
        // Continuation<Unit>.
        return dispatch(SeedSource.next(), thirdSeed, secondSeed, args, 1975968709, firstSeed, -1975968709) as Continuation<Unit>
    }

    override fun invoke(scope: CoroutineScope, continuation: Continuation<in Unit>): Any? {
        val args = arrayOf<Any?>(this, scope, continuation)
        val firstSeed = SeedSource.next()
        val secondSeed = SeedSource.next()
        val thirdSeed = SeedSource.next()
        // Returns dispatch's result unchanged.
        return dispatch(SeedSource.next(), thirdSeed, secondSeed, args, -836452799, firstSeed, 836452802)
    }

    override fun invokeSuspend(result: Any): Any? {
        val args = arrayOf<Any?>(this, result)
        val firstSeed = SeedSource.next()
        val secondSeed = SeedSource.next()
        val thirdSeed = SeedSource.next()
        // The resume value sits in slot 1 of a two-element array, which invokeSuspendBody reads.
        return dispatch(SeedSource.next(), thirdSeed, secondSeed, args, -745855962, firstSeed, 745855964)
    }

    companion object {
        private var branchCounter = 1
        private var branchState = 0

        /**
         * Last uptime read by seed(); it stays 0 until seed() is first called.
         */
        @JvmField
        var seedValue = 0

        /**
         * Counts seed() calls and is used only to decide when seedValue is refreshed.
         */
        @JvmField
        var seedCalls = 0

        // Routes to create, the typed invoke, the suspend body or the untyped invoke.
        @JvmStatic
        fun dispatch(
            fourthSeed: Int,
            thirdSeed: Int,
            secondSeed: Int,
            args: Array<Any?>,
            selector: Int,
            firstSeed: Int,
            selectorOffset: Int
        ): Any? {
            // selectorAndFirst is selector and firstSeed, and neitherOffsetNorFirst is not
            // (selectorOffset or firstSeed). fullMask adds bits where selector and firstSeed are
            // both clear. offsetMask is (firstSeed and selectorOffset) or the bits that are clear
            // in all three.
            val notFirst = firstSeed.inv()
            val selectorAndFirst = (selector.inv() or notFirst).inv()
            val neitherOffsetNorFirst = (selectorOffset or firstSeed).inv()
            val partialMask = selectorAndFirst or neitherOffsetNorFirst
            val fullMask = selectorAndFirst or (selector or firstSeed).inv() or neitherOffsetNorFirst
            val offsetMask = (firstSeed or (selector or selectorOffset)).inv() or (notFirst or selectorOffset.inv()).inv()
            // Int arithmetic wraps on overflow, so route is a 32-bit polynomial in all seven
            // arguments; changing a constant or the parameter order shifts which branch a caller
            // reaches.
            val sum = selector + selectorOffset + secondSeed + -2005657349 * thirdSeed + 1476006321 * fourthSeed
            val sumSquared = sum * sum
            val hash = selector * 961754349 + 784684277 + selectorOffset * 961754277 + partialMask * -72 +
                fullMask * 36 + offsetMask * 36 + secondSeed * 961754313 +
                thirdSeed * -1264871149 + fourthSeed * 72538105 + sumSquared * 798621696
            val route = 583353605 * selector - 1319501824 + 407026429 * selectorOffset + -176327176 * partialMask +
                fullMask * -2059320060 + -2059320060 * offsetMask + -1652293632 * secondSeed +
                -798228480 * thirdSeed + -1404829696 * fourthSeed + -1043726336 * sumSquared +
                hash * hash * -1437204480
            // Route 1 goes to invokeTyped, 2 to invokeSuspendBody and 3 to invokeBridge; any other
            // value builds a new instance here.
            if (route != 1) {
                if (route != 2) {
                    if (route != 3) {
                        val observer = args[0] as StateObserver
                        val completion = args[2] as Continuation<in StateObserver>?
                        val created = StateObserver(observer.owner, completion)
                        val state = branchState
                        val masked = state and 0x7b
                        val merged = (state xor 0x7b) or masked
                        // Reduces to (branchState + 123) % 128; from a state of 0 the counter
                        // becomes 123.
                        branchCounter = ((masked and merged) + (merged or masked)) % 128
                        return created
                    }
                    return invokeBridge(args)
                }
                return invokeSuspendBody(args)
            }
            return invokeTyped(args)
        }

        // Refreshes the cached uptime only once every 8273724 calls.
        @JvmStatic
        fun seed(): Int {
            // seedCalls starts at 0, so the first call has phase 0 and reads the uptime; the next
            // 8273723 calls return the cached value.
            val calls = seedCalls
            // Once seedCalls wraps past Int.MAX_VALUE it turns negative and Kotlin's % keeps the
            // sign, so phase is negative except at exact multiples, and a refresh still happens
            // only when phase is 0.
            val phase = calls % 8273724
            seedCalls = calls + 1
            if (phase != 0) {
                return seedValue
            }
            // toInt keeps only the low 32 bits of the millisecond uptime, so the stored value
            // turns negative after about 24.8 days of uptime.
            seedValue = SystemClock.uptimeMillis().toInt()
            return seedValue
        }

        private fun invokeBridge(args: Array<Any?>): Any? {
            val observer = args[0] as StateObserver?
            val scopeArg = args[1]
            val completionArg = args[2]
            // The arithmetic makes branchCounter equal to (branchState + 57) % 128; from a state
            // of 0 that is 57, which is odd, so the first branch returns dispatch's result.
            val state = branchState
            val masked = state and 0x39
            val toggled = (state or 0x39) and masked.inv()
            val carry = -(-(masked shl 1))
            val mixed = (toggled xor carry) + ((toggled and carry) shl 1)
            branchCounter = mixed % 128
            val parity = mixed % 2
            val scope = scopeArg as CoroutineScope?
            val completion = completionArg as Continuation<*>?
            if (parity != 0) {
                val forwarded = arrayOf<Any?>(observer, scope, completion)
                val firstSeed = SeedSource.next()
                val secondSeed = SeedSource.next()
                val thirdSeed = SeedSource.next()
                return dispatch(SeedSource.next(), thirdSeed, secondSeed, forwarded, 1950480613, firstSeed, -1950480612)
            }
            val forwarded = arrayOf<Any?>(observer, scope, completion)
            val firstSeed = SeedSource.next()
            val secondSeed = SeedSource.next()
            val thirdSeed = SeedSource.next()
            dispatch(SeedSource.next(), thirdSeed, secondSeed, forwarded, 1950480613, firstSeed, -1950480612)
            throw NullPointerException()
        }

        /**
         * Follows the usual lambda invoke pattern: dispatch with the selector pair create() uses
         * builds a fresh instance, then dispatch with the pair invokeSuspend() uses runs its body
         * with Unit as the starting result.
         */
        private fun invokeTyped(args: Array<Any?>): Any? {
            val observer = args[0] as StateObserver?
            val scope = args[1] as CoroutineScope?
            val completion = args[2] as Continuation<*>?
            val state = branchState
            val masked = state and 0x47
            val merged = -(-((state xor 0x47) or masked))
            val mixed = (masked xor merged) + ((merged and masked) shl 1)
            // branchCounter becomes (branchState + 71) % 128, and only an odd sum returns the
            // resumed result; from a state of 0 the sum is 71.
            branchCounter = mixed % 128
            if (mixed % 2 != 0) {
                val resumeArgs = arrayOfNulls<Any>(2)
                val createArgs = arrayOf<Any?>(observer, scope, completion)
                val firstSeed = SeedSource.next()
                val secondSeed = SeedSource.next()
                val thirdSeed = SeedSource.next()
                resumeArgs[0] = dispatch(SeedSource.next(), thirdSeed, secondSeed, createArgs, 1975968709, firstSeed, -1975968709) as StateObserver?
                resumeArgs[1] = Unit
                val resumeFirstSeed = SeedSource.next()
                val resumeSecondSeed = SeedSource.next()
                val resumeThirdSeed = SeedSource.next()
                return dispatch(SeedSource.next(), resumeThirdSeed, resumeSecondSeed, resumeArgs, -745855962, resumeFirstSeed, 745855964)
            }
            val resumeArgs = arrayOfNulls<Any>(2)
            val createArgs = arrayOf<Any?>(observer, scope, completion)
            val firstSeed = SeedSource.next()
            val secondSeed = SeedSource.next()
            val thirdSeed = SeedSource.next()
            resumeArgs[0] = dispatch(SeedSource.next(), thirdSeed, secondSeed, createArgs, 1975968709, firstSeed, -1975968709) as StateObserver?
            resumeArgs[1] = Unit
            val resumeFirstSeed = SeedSource.next()
            val resumeSecondSeed = SeedSource.next()
            val resumeThirdSeed = SeedSource.next()
            dispatch(SeedSource.next(), resumeThirdSeed, resumeSecondSeed, resumeArgs, -745855962, resumeFirstSeed, 745855964)
            throw NullPointerException()
        }

        private fun invokeSuspendBody(args: Array<Any?>): Any? {
            val observer = args[0] as StateObserver
            val result = args[1]
            // The arithmetic equals branchCounter + 73, so branchState becomes (branchCounter +
            // 73) % 128; from a counter of 1 it is 74, which is even, and the label logic below
            // runs.
            val counter = branchCounter
            val flipped = (counter and 0x49.inv()) or (counter.inv() and 0x49)
            val carry = (counter and 0x49) shl 1
            val mixed = (flipped and carry) + (carry or flipped)
            branchState = mixed % 128
            if (mixed % 2 != 0) {
                IntrinsicsKt.getCOROUTINE_SUSPENDED()
                observer.label
                throw NullPointerException()
            }
            val suspended = IntrinsicsKt.getCOROUTINE_SUSPENDED()
            val label = observer.label
            if (label != 0) {
                if (label != 1) {
                    throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
                // Reached when collect resumes this continuation; a failure result is rethrown
                // here instead of being returned.
                ResultKt.throwOnFailure(result)
                branchState = (branchCounter + 77) % 128
            } else {
                ResultKt.throwOnFailure(result)
                // The flow lookup and a new collector happen on each label-0 run, and every
                // collector is tied to the same owner.
                val flow = SessionController.stateFlow(observer.owner)
                val owner = observer.owner
                val collector = ErrorCollector(owner)
                // Set before collect so that a resume after suspension takes the label-1 branch
                // instead of starting a second collection.
                observer.label = 1
                if (flow.collect(collector, observer) == suspended) {
                    val counterNow = branchCounter
                    // Steps branchState to (branchCounter + 51) % 128 before returning the
                    // suspension marker to the caller.
                    branchState = ((counterNow and 0x33) + (counterNow or 0x33)) % 128
                    return suspended
                }
            }
            val unit = Unit
            // The steps below reduce to (branchCounter + 47) % 128; from a counter of 1 that is
            // 48, which is even, so Unit is returned.
            val finalCounter = branchCounter
            val masked = finalCounter and 0x2f
            val doubled = ((finalCounter xor 0x2f) or masked) shl 1
            val negated = -((finalCounter or 0x2f) and masked.inv())
            val finalMixed = (doubled and negated) + (negated or doubled)
            branchState = finalMixed % 128
            if (finalMixed % 2 != 0) {
                throw NullPointerException()
            }
            return unit
        }
    }
}
