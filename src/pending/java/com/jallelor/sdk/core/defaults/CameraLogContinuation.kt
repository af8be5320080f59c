/*
 * Implements a two-argument suspend lambda that writes the camera aspect mode into the owner's
 * info strings and then logs it through ByteConfig.logInfo. Every entry point packs its receiver
 * and arguments into an array and calls the companion's dispatch. Dispatch turns the key and noise
 * integers into a selector that picks restart, startCollect, logCameraState or copyWith. Each
 * layout matches what its branch reads: three elements [this, value, completion] for collect,
 * create and invoke, and two elements [this, result] for invokeSuspend. Two companion counters are
 * shared by every instance and updated in each branch, and their parity decides whether a branch
 * returns or throws.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package com.jallelor.sdk.core.defaults

import com.jallelor.sdk.core.camera.AspectMode
import com.jallelor.sdk.core.json.SessionFactory
import com.fenlalin.online.nhsonline.Continuation
import com.fenlalin.online.nhsonline.CoroutineIntrinsics
import com.fenlalin.online.nhsonline.SuspendLambda

/**
 * Besides the owner, the suspended state lives in value and label, so a new instance from copyWith
 * is needed for each run.
 */
internal class CameraLogContinuation(
    private val owner: ByteConfig,
    completion: Continuation<in CameraLogContinuation>?
) : SuspendLambda(2, completion), Function2<AspectMode?, Continuation<in Unit>?, Any?> {

    /**
     * Set only by copyWith on the new copy and read back in logCameraState as AspectMode?, so an
     * instance not made through copyWith reports null.
     */
    private var value: Any? = null
    /**
     * 0 means the logging step has not started, 1 means logInfo was called and may have suspended,
     * and any other value makes logCameraState throw IllegalStateException.
     */
    private var label: Int = 0

    /**
     * Uses the same key pair that startCollect and restart use, so callers of collect and the
     * branches reach the same dispatch path.
     */
    private fun collect(
        value: AspectMode?,
        completion: Continuation<in Unit>?,
    ): Any? {
        val args = arrayOf<Any?>(this, value, completion)
        val noise4 = SessionFactory.nextKey()
        val noise3 = SessionFactory.nextKey()
        val noise2 = SessionFactory.nextKey()
        return dispatch(-969124078, SessionFactory.nextKey(), args, noise3, 969124079, noise2, noise4)
    }

    /**
     * The three-element array is the layout copyWith reads, and restart calls dispatch with this
     * same key pair to build the copy it resumes.
     */
    public override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> {
        val args = arrayOf<Any?>(this, value, completion)
        val noise4 = SessionFactory.nextKey()
        val noise3 = SessionFactory.nextKey()
        val noise2 = SessionFactory.nextKey()
        return dispatch(549051193, SessionFactory.nextKey(), args, noise3, -549051193, noise2, noise4)
            as Continuation<Unit>
    }

    /**
     * The result may be the suspension marker from logInfo rather than Unit, so callers must treat
     * it as a raw continuation result.
     */
    override operator fun invoke(
        p1: AspectMode?,
        p2: Continuation<in Unit>?,
    ): Any? {
        val args = arrayOf<Any?>(this, p1, p2)
        val noise4 = SessionFactory.nextKey()
        val noise3 = SessionFactory.nextKey()
        val noise2 = SessionFactory.nextKey()
        return dispatch(-129688517, SessionFactory.nextKey(), args, noise3, 129688519, noise2, noise4)
    }

    /**
     * Only two elements are passed, matching logCameraState, which reads args[0] as the instance
     * and args[1] as the resume result.
     */
    public override fun invokeSuspend(result: Any?): Any? {
        val args = arrayOf<Any?>(this, result)
        val noise4 = SessionFactory.nextKey()
        val noise3 = SessionFactory.nextKey()
        val noise2 = SessionFactory.nextKey()
        return dispatch(513311660, SessionFactory.nextKey(), args, noise3, -513311657, noise2, noise4)
    }

    companion object {
        // Counters that drive the opaque branch predicates.
        private var primaryCounter = 1
        /**
         * Each update below adds a small constant by the xor-plus-shifted-and identity and then
         * takes % 128. Both counters start at 0 or 1, so they stay within 0..127.
         */
        private var secondaryCounter = 0

        // Picks the branch to run from the key arguments.
        @JvmStatic
        fun dispatch(
            key1: Int,
            noise1: Int,
            args: Array<Any?>,
            noise2: Int,
            key2: Int,
            noise3: Int,
            noise4: Int,
        ): Any? {
            // The selector comes from Int arithmetic that wraps on overflow, so only the exact
            // values 1, 2 and 3 reach restart, startCollect and logCameraState. Any other value,
            // including a negative one, falls to copyWith.
            val notKey2 = key2.inv()
            val notKey1 = key1.inv()
            val both = (notKey2 or notKey1).inv()
            val mixA = (noise4.inv() or notKey2).inv() or both
            val mixB = (noise4 or notKey2).inv() or both
            val mixC = (notKey1 or key2).inv()
            val sum = key2 + key1 + noise2 + 104229478 * noise3 + -1414784667 * noise1
            val sumSquared = sum * sum
            val hash = key2 * 256725217 - 1927268364 + key1 * 256725217 + mixA * 872 + mixB * 872 + mixC * 872 +
                noise2 * 256726089 + noise3 * -1692676330 + noise1 * -87465523 + sumSquared * 964034560
            val selector = key2 * -393484327 - 513802240 + -393484327 * key1 + mixA * 23337000 + mixB * 23337000 +
                23337000 * mixC + -370147328 * noise2 + -1784676352 * noise3 + -1146093568 * noise1 +
                -1043988480 * sumSquared + hash * hash * -1055260672

            if (selector != 1) {
                if (selector != 2) {
                    if (selector != 3) {
                        return copyWith(args)
                    }
                    return logCameraState(args)
                }
                return startCollect(args)
            }
            return restart(args)
        }

        /**
         * Builds a fresh instance that shares the owner and stores the argument in value, leaving
         * label at 0 so the next invokeSuspend runs the logging step.
         */
        private fun copyWith(args: Array<Any?>): Any? {
            val self = args[0] as CameraLogContinuation
            val value = args[1]
            val completion = args[2] as Continuation<in CameraLogContinuation>?
            val copy = CameraLogContinuation(self.owner, completion)
            copy.value = value
            val current = secondaryCounter
            // Equals current + 23. For example, with secondaryCounter 16, next is 39,
            // primaryCounter becomes 39, and the odd parity returns the copy.
            val next = (current xor 0x17) + ((current and 0x17) shl 1)
            primaryCounter = next % 128
            if (next % 2 == 0) {
                throw NullPointerException()
            }
            return copy
        }

        /**
         * Runs as a state machine on label. In state 0 it writes the info string, sets label to 1
         * and calls logInfo. If that call suspends, a later resume enters state 1, which only
         * rethrows a failure or finishes with Unit.
         */
        private fun logCameraState(args: Array<Any?>): Any? {
            val self = args[0] as CameraLogContinuation
            val result = args[1]
            val current = secondaryCounter
            val next = (current xor 0x5b) + ((current and 0x5b) shl 1)
            primaryCounter = next % 128
            if (next % 2 == 0) {
                CoroutineIntrinsics.coroutineSuspended()
                val unusedLabel = self.label
                throw NullPointerException()
            }
            val suspended = CoroutineIntrinsics.coroutineSuspended()
            val label = self.label
            if (label != 0) {
                if (label != 1) {
                    throw IllegalStateException(
                        "call to 'resume' before 'invoke' with coroutine",
                    )
                }
                // A failed resume result is rethrown here, so a logInfo failure reaches the caller
                // instead of completing with Unit.
                if (result is Result.Failure) throw result.exception
                val after = primaryCounter
                val common = after and 0x5b
                val mixed = (after xor 0x5b) or common
                // Equals primaryCounter + 91, reduced modulo 128.
                secondaryCounter = ((common xor mixed) + ((mixed and common) shl 1)) % 128
            } else {
                if (result is Result.Failure) throw result.exception
                // A null mode is shown as "N/A" in the info string, but the log message keeps the
                // raw value, so Kotlin's template prints "cameraSDK null".
                val value = self.value as AspectMode?
                val infoStrings = ByteConfig.infoStringsOf(self.owner)
                val ordinal = ByteConfig.InfoKey.CAMERA_SDK.ordinal
                val builder = StringBuilder("Camera: ")
                val shown: Any?
                if (value == null) {
                    val before = primaryCounter
                    val diff = (before and 3.inv()) or (before.inv() and 3)
                    val carry = (before and 3) shl 1
                    // Equals primaryCounter + 3, reduced modulo 128.
                    secondaryCounter = ((diff and carry) + (carry or diff)) % 128
                    shown = "N/A"
                } else {
                    shown = value
                }
                infoStrings[ordinal] = builder.append(shown).toString()
                val owner = self.owner
                val message = "cameraSDK ${value}"
                // Label must be set before logInfo, because logInfo may suspend and resume this
                // continuation, and the resume has to land in the label-1 branch.
                self.label = 1
                // Only the suspension marker returns early. Any other return from logInfo falls
                // through to complete with Unit in this same call.
                if (ByteConfig.logInfo(owner, message, self) === suspended) {
                    val bumped = secondaryCounter + 117
                    val reduced = bumped % 128
                    primaryCounter = reduced
                    if (bumped % 2 == 0) {
                        throw NullPointerException()
                    }
                    val common = reduced and 0x65
                    val mixed = (reduced xor 0x65) or common
                    // Equals the reduced counter + 101.
                    val updated = (common and mixed) + (common or mixed)
                    secondaryCounter = updated % 128
                    if (updated % 2 != 0) {
                        throw ArithmeticException("/ by zero")
                    }
                    return suspended
                }
            }
            val unit = Unit
            // Every path that completes normally ends here, which is why the label-1 branch needs
            // no return of its own.
            primaryCounter = (secondaryCounter + 25) % 128
            return unit
        }

        /**
         * Creates a copy through dispatch with create's key pair and then resumes it with Unit
         * through invokeSuspend's key pair, so a single invoke runs the whole logging step.
         */
        private fun restart(args: Array<Any?>): Any? {
            val self = args[0] as CameraLogContinuation?
            val value = args[1] as AspectMode?
            val completion = args[2] as Continuation<in Unit>?
            val current = primaryCounter
            // Equals primaryCounter + 15. With primaryCounter 1, next is 16, which is even, so the
            // first branch runs and then sets primaryCounter to 16 + 65 = 81.
            val next = (current xor 0xf) + ((current and 0xf) shl 1)
            secondaryCounter = next % 128
            if (next % 2 == 0) {
                val resumeArgs = arrayOfNulls<Any>(2)
                val createArgs = arrayOf<Any?>(self, value, completion)
                val createNoise4 = SessionFactory.nextKey()
                val createNoise3 = SessionFactory.nextKey()
                val createNoise2 = SessionFactory.nextKey()
                // The cast to CameraLogContinuation? assumes the create path returned an instance,
                // and the resume below needs that instance in slot 0.
                resumeArgs[0] = dispatch(
                    549051193, SessionFactory.nextKey(), createArgs, createNoise3, -549051193,
                    createNoise2, createNoise4,
                ) as CameraLogContinuation?
                resumeArgs[1] = Unit
                val resumeNoise4 = SessionFactory.nextKey()
                val resumeNoise3 = SessionFactory.nextKey()
                val resumeNoise2 = SessionFactory.nextKey()
                val result = dispatch(
                    513311660, SessionFactory.nextKey(), resumeArgs, resumeNoise3, -513311657,
                    resumeNoise2, resumeNoise4,
                )
                val after = secondaryCounter
                primaryCounter = ((after xor 0x41) + ((after and 0x41) shl 1)) % 128
                return result
            }
            // When the parity is odd, the create and resume calls still run, and then the method
            // throws NullPointerException instead of returning.
            val resumeArgs = arrayOfNulls<Any>(2)
            val createArgs = arrayOf<Any?>(self, value, completion)
            val createNoise4 = SessionFactory.nextKey()
            val createNoise3 = SessionFactory.nextKey()
            val createNoise2 = SessionFactory.nextKey()
            resumeArgs[0] = dispatch(
                549051193, SessionFactory.nextKey(), createArgs, createNoise3, -549051193,
                createNoise2, createNoise4,
            ) as CameraLogContinuation?
            resumeArgs[1] = Unit
            val resumeNoise4 = SessionFactory.nextKey()
            val resumeNoise3 = SessionFactory.nextKey()
            val resumeNoise2 = SessionFactory.nextKey()
            dispatch(
                513311660, SessionFactory.nextKey(), resumeArgs, resumeNoise3, -513311657,
                resumeNoise2, resumeNoise4,
            )
            throw NullPointerException()
        }

        /**
         * Forwards the same three-element layout with the key pair that collect uses, casting the
         * value and completion to their expected types before dispatching.
         */
        private fun startCollect(args: Array<Any?>): Any? {
            val forwarded = arrayOfNulls<Any>(3)
            forwarded[0] = args[0] as CameraLogContinuation?
            val value = args[1]
            val completion = args[2]
            val current = primaryCounter
            val common = current and 0x41
            // Together with the carry, this computes primaryCounter + 65. For example, 81 gives
            // 146, so secondaryCounter becomes 18 and the even parity takes the returning path.
            val diff = (current or 0x41) and common.inv()
            val carry = -(-(common shl 1))
            val next = (diff and carry) + (diff or carry)
            secondaryCounter = next % 128
            val parity = next % 2
            forwarded[1] = value as AspectMode?
            forwarded[2] = completion as Continuation<*>?
            val noise4 = SessionFactory.nextKey()
            val noise3 = SessionFactory.nextKey()
            val noise2 = SessionFactory.nextKey()
            if (parity != 0) {
                dispatch(-969124078, SessionFactory.nextKey(), forwarded, noise3, 969124079, noise2, noise4)
                throw NullPointerException()
            }
            val result = dispatch(-969124078, SessionFactory.nextKey(), forwarded, noise3, 969124079, noise2, noise4)
            val after = secondaryCounter
            val afterCommon = after and 0x1d
            val mixed = (after xor 0x1d) or afterCommon
            // Equals secondaryCounter + 29, and only an odd total lets the result be returned.
            val updated = (afterCommon xor mixed) + ((mixed and afterCommon) shl 1)
            primaryCounter = updated % 128
            if (updated % 2 == 0) {
                throw NullPointerException()
            }
            return result
        }
    }
}
