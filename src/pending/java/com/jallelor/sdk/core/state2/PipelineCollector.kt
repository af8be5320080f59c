/*
 * Runs a suspending lambda that emits AuthEvent.Nothing into the event flow of its
 * AuthenticationFlow host. The create, invoke and invokeSuspend overrides each pack their
 * arguments into an array and pass it to dispatchState. dispatchState computes a state number from
 * its integer arguments and sends the array to one of four companion operations: building a new
 * instance, creating and resuming one, the typed invoke path, or the emitting body. The label
 * field carries the body's progress across a suspension, and each operation rewrites the two
 * companion counters, whose parity picks between branches.
 */
package com.jallelor.sdk.core.state2

import com.jallelor.sdk.core.defaults.TextureFrameEmitter
import com.jallelor.sdk.core.events.AuthEvent
import com.fenlalin.online.nhsonline.ay1
import com.fenlalin.online.nhsonline.fd0
import com.fenlalin.online.nhsonline.gq4
import com.fenlalin.online.nhsonline.xb0

internal class PipelineCollector(
    private val host: AuthenticationFlow,
    completion: xb0<Any?>?
) : gq4(2, completion),
    Function2<fd0, xb0<in Unit>, Any?> {

    /**
     * Progress of the body: 0 before the emit, and 1 once the emit has been started. collectFlow
     * throws IllegalStateException for any other value.
     */
    private var label = 0

    companion object {
        // Counters updated on each call; their parity selects the branch taken
        private var mixCounter = 1
        private var stepCounter = 0

        // Creates a fresh instance for the given scope and completion, then resumes it
        private fun createAndInvoke(p: Array<Any?>): Any? {
            // Expects p as [lambda, scope, completion]. scope and completion are cast to nullable
            // types, so null values pass these casts.
            val lambda = p[0] as PipelineCollector?
            val scope = p[1] as fd0?
            val completion = p[2] as xb0<*>?
            val step = stepCounter
            // low + high equals step + 0x69, so mixCounter becomes (stepCounter + 105) % 128. From
            // the initial stepCounter 0 this gives 105, which is odd and skips the branch below.
            val low = step and 0x69
            val high = (step xor 0x69) or low
            val mixed = (low xor high) + ((high and low) shl 1)
            mixCounter = mixed % 128
            if (mixed % 2 == 0) {
                val resumeArgs = arrayOfNulls<Any>(2)
                val createArgs = arrayOf<Any?>(lambda, scope, completion)
                val seed0 = TextureFrameEmitter.dispatchSeed()
                val seed1 = TextureFrameEmitter.dispatchSeed()
                resumeArgs[0] = dispatchState(TextureFrameEmitter.dispatchSeed(), 218191906, TextureFrameEmitter.dispatchSeed(), createArgs, seed1, seed0, -218191904) as xb0<*>? as PipelineCollector?
                resumeArgs[1] = Unit
                val seed2 = TextureFrameEmitter.dispatchSeed()
                val seed3 = TextureFrameEmitter.dispatchSeed()
                val operation = dispatchState(TextureFrameEmitter.dispatchSeed(), 1090087817, TextureFrameEmitter.dispatchSeed(), resumeArgs, seed3, seed2, -1090087816)
                val zero = 2 / 0
                return operation
            }
            // Creates a new instance through dispatchState with the same constant pair create
            // uses. It then resumes that instance with Unit, using the pair invokeSuspend passes,
            // and returns the result of that call.
            val resumeArgs = arrayOfNulls<Any>(2)
            val createArgs = arrayOf<Any?>(lambda, scope, completion)
            val seed0 = TextureFrameEmitter.dispatchSeed()
            val seed1 = TextureFrameEmitter.dispatchSeed()
            resumeArgs[0] = dispatchState(TextureFrameEmitter.dispatchSeed(), 218191906, TextureFrameEmitter.dispatchSeed(), createArgs, seed1, seed0, -218191904) as xb0<*>? as PipelineCollector?
            resumeArgs[1] = Unit
            val seed2 = TextureFrameEmitter.dispatchSeed()
            val seed3 = TextureFrameEmitter.dispatchSeed()
            return dispatchState(TextureFrameEmitter.dispatchSeed(), 1090087817, TextureFrameEmitter.dispatchSeed(), resumeArgs, seed3, seed2, -1090087816)
        }

        // Body of the lambda: emits AuthEvent.Nothing to the host's event flow
        private fun collectFlow(p: Array<Any?>): Any? {
            // Only p[0], the lambda itself, is read here.
            val r0 = p[0] as PipelineCollector
            val r2 = mixCounter
            val r3 = r2 and 0x1d
            // This reduces to r2 + 0x1d, so stepCounter becomes (mixCounter + 29) % 128. With
            // mixCounter 105 the sum is 134, so stepCounter is 6, and the even sum 134 continues
            // past the check below.
            val r4 = ((r2 or 0x1d) and r3.inv()) - (r3 shl 1).inv() - 1
            stepCounter = r4 % 128
            if (r4 % 2 != 0) {
                ay1.e()
                val r15B = r0.label
                throw NullPointerException()
            }
            val r12 = ay1.e()
            val r15B = r0.label
            // Label 1 means the emit was started on an earlier call, so the body skips emitting
            // and goes on to return Unit. Any label other than 0 or 1 throws.
            if (r15B != 0) {
                if (r15B != 1) {
                    throw java.lang.IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
                val r5 = mixCounter
                val r6 = r5 and 0x2d
                // (r6 and r7) + (r7 or r6) sums to r5 + 0x2d, so stepCounter becomes (mixCounter +
                // 45) % 128.
                val r7 = -(-((r5 xor 0x2d) or r6))
                stepCounter = ((r6 and r7) + (r7 or r6)) % 128
            } else {
                val emitter = AuthenticationFlow.getEventFlow(r0.host).emitter
                val event = AuthEvent.Nothing
                // label is set before emit is called, so a resume after a suspended emit sees 1
                // and does not emit again.
                r0.label = 1
                // If emit hands back the same object ay1.e() returned, the body returns it at
                // once, with label already at 1.
                if (emitter.emit(event, r0) === r12) {
                    val r5 = mixCounter
                    // This reduces to r5 + 0x3d, giving stepCounter = (mixCounter + 61) % 128.
                    val r6 = ((((r5 xor 0x3d) or (r5 and 0x3d)) shl 1)) - ((r5.inv() and 0x3d) or (r5 and 0x3d.inv()))
                    stepCounter = r6 % 128
                    if (r6 % 2 != 0) {
                        val zero = 56 / 0
                    }
                    return r12
                }
            }
            // Reached after an emit that returned directly, or on resume at label 1. The body's
            // result is Unit.
            val r10 = Unit
            val r5 = mixCounter
            // 2 * (r5 or 5) - (r5 xor 5) equals r5 + 5.
            val r6 = ((r5 or 5) shl 1) - (r5 xor 5)
            stepCounter = r6 % 128
            if (r6 % 2 != 0) {
                throw NullPointerException()
            }
            return r10
        }

        // Typed invoke: checks the arguments and passes them on to createAndInvoke
        private fun collectResult(p: Array<Any?>): Any? {
            // args becomes [lambda, scope, completion], the same layout create and createAndInvoke
            // build.
            val args = arrayOfNulls<Any>(3)
            args[0] = p[0] as PipelineCollector?
            val p2 = p[1]
            val p5 = p[2]
            val gIFnc = stepCounter
            val gIFncAnd = gIFnc and 0x13
            // This reduces to gIFnc + 0x13, so mixCounter becomes (stepCounter + 19) % 128. Its
            // parity, v2tg, picks between the two dispatch calls below.
            val gIsFRe = ((gIFnc or 0x13) and gIFncAnd.inv()) - (-(-(gIFncAnd shl 1))).inv() - 1
            mixCounter = gIsFRe % 128
            val v2tg = gIsFRe % 2
            args[1] = p2 as fd0?
            args[2] = p5 as xb0<*>?
            val seed0 = TextureFrameEmitter.dispatchSeed()
            val seed1 = TextureFrameEmitter.dispatchSeed()
            val seed2 = TextureFrameEmitter.dispatchSeed()
            val seed3 = TextureFrameEmitter.dispatchSeed()
            if (v2tg == 0) {
                dispatchState(seed2, -1795695076, seed3, args, seed1, seed0, 1795695076)
                throw NullPointerException()
            }
            val operation = dispatchState(seed2, -1795695076, seed3, args, seed1, seed0, 1795695076)
            val gEAhGi = mixCounter
            val low = gEAhGi and 0x29
            val high = (gEAhGi or 0x29) and low.inv()
            val doubled = -(-(low shl 1))
            // high + doubled equals gEAhGi + 0x29, so stepCounter becomes (mixCounter + 41) % 128.
            val gEARpc = ((high or doubled) shl 1) - (high xor doubled)
            stepCounter = gEARpc % 128
            if (gEARpc % 2 != 0) {
                throw NullPointerException()
            }
            return operation
        }

        // Selects one of the lambda's operations from a value computed out of the arguments
        @JvmStatic
        fun dispatchState(
            p0: Int, p1: Int, p2: Int, p3: Array<Any?>, p4: Int, p5: Int, p6: Int
        ): Any? {
            val notP5 = p5.inv()
            val mask1 = (notP5 or p1).inv() or (p6 or p1).inv()
            val mask2 = p6 or p5
            val mask3 = (p5 or p1.inv()).inv() or (notP5 or p6.inv()).inv() or mask2.inv()
            // All of this arithmetic is Int and wraps on overflow. Every caller feeds
            // dispatchSeed() values into p0, p2, p4 and p5, so the state depends on those values
            // as well as on the constant pair p1 and p6.
            val seed = p6 + p1 + p4 + 1350191703 * p0 + -44904237 * p2
            val seedSquare = seed * seed
            val first = p6 * 1657715387 + 2046152777 + p1 * 1657715387 + mask1 * -918 + mask2 * 918 + mask3 * 918 + p4 * 1657716305 +
                p0 * 1507858311 + p2 * 1845144771 + seedSquare * 155058176
            val currentState = p6 * -560584373 - 948043776 + -560584373 * p1 + -826660534 * mask1 + mask2 * 826660534 + 826660534 * mask3 +
                266076160 * p4 + -71041024 * p0 + -766246912 * p2 + 1339949056 * seedSquare + first * first * 417464320
            // State 1 runs the body, 2 builds a new instance, and 3 takes the typed invoke path.
            // Every other value goes to createAndInvoke.
            if (currentState != 1) {
                if (currentState != 2) {
                    if (currentState != 3) {
                        return createAndInvoke(p3)
                    }
                    return collectResult(p3)
                }
                // For state 2, p3 must be [source lambda, value, completion]. The new instance
                // shares the source's host and takes the given completion.
                val source = p3[0] as PipelineCollector
                val value = p3[1]
                val completion = p3[2] as xb0<Any?>?
                val v33 = PipelineCollector(source.host, completion)
                // Adds 21, so a mixCounter of 105 gives stepCounter 126.
                stepCounter = (mixCounter + 21) % 128
                return v33
            }
            return collectFlow(p3)
        }
    }


    /**
     * Builds the per-call instance via dispatchState and casts the result to xb0<Unit>. A result
     * of any other type fails the cast with ClassCastException.
     */
    override fun create(value: Any?, completion: xb0<*>): xb0<Unit> {
        val args = arrayOf<Any?>(this, value, completion)
        val seed0 = TextureFrameEmitter.dispatchSeed()
        val seed1 = TextureFrameEmitter.dispatchSeed()
        val operation = dispatchState(TextureFrameEmitter.dispatchSeed(), 218191906, TextureFrameEmitter.dispatchSeed(), args, seed1, seed0, -218191904)
        return operation as xb0<Unit>
    }

    /**
     * Packs [this, scope, completion] and returns whatever the selected operation returns,
     * unchanged.
     */
    override fun invoke(p1: fd0, p2: xb0<in Unit>): Any? {
        val args = arrayOf<Any?>(this, p1, p2)
        val seed0 = TextureFrameEmitter.dispatchSeed()
        val seed1 = TextureFrameEmitter.dispatchSeed()
        val operation = dispatchState(TextureFrameEmitter.dispatchSeed(), -1963305153, TextureFrameEmitter.dispatchSeed(), args, seed1, seed0, 1963305156)
        return operation
    }

    /**
     * Packs [this, result]. The body reads only this from the array and keeps its progress in
     * label.
     */
    override fun invokeSuspend(result: Any): Any? {
        val gfatt = arrayOf<Any?>(this, result)
        val seed0 = TextureFrameEmitter.dispatchSeed()
        val seed1 = TextureFrameEmitter.dispatchSeed()
        val operation = dispatchState(TextureFrameEmitter.dispatchSeed(), 1090087817, TextureFrameEmitter.dispatchSeed(), gfatt, seed1, seed0, -1090087816)
        return operation
    }
}
