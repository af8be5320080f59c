/*
 * Runs as a two-argument suspend lambda whose entry points create, invoke and invokeSuspend each
 * pack their arguments into an array and call the companion's dispatch. dispatch computes a route
 * number from its selector pair and four seeds and branches on it. The suspend body uses label as
 * a two-step state machine around a single emit call on the owner's bounds target. branchCounter
 * and branchState are companion state shared by all instances and are stepped on several routes.
 */
package com.jallelor.sdk.core.defaults

import android.graphics.Rect
import com.jallelor.sdk.core.animation2.ArrayDispatcher
import com.jallelor.sdk.core.animation2.RectResolver
import com.jallelor.sdk.core.network.model.proto.ClientLuxOuterClass
import com.jallelor.sdk.core.state.FaceFrame
import com.jallelor.sdk.core.state.OverlayRectPair
import com.jallelor.sdk.core.state.BoundsResult
import com.jallelor.sdk.core.timing.ClockSeed
import com.fenlalin.online.nhsonline.Continuation
import com.fenlalin.online.nhsonline.CoroutineScope
import com.fenlalin.online.nhsonline.IntrinsicsKt
import com.fenlalin.online.nhsonline.SuspendLambda
import kotlin.ResultKt

// Maps the detection's crop, bounds and quality rects and the given bounds through RectResolver,
// then emits them together as a BoundsResult to the owner's bounds target.
internal class ResolveBoundsLambda(
    private val owner: SessionController,
    private val detection: FaceFrame?,
    private val converter: OverlayRectPair?,
    private val config: ArrayDispatcher.ScanConfig?,
    private val bounds: Rect?,
    completion: Continuation<in ResolveBoundsLambda>?
) : SuspendLambda(2, completion), (CoroutineScope, Continuation<in Unit>) -> Any? {

    /**
     * 0 before the body first runs and 1 once the BoundsResult has been handed to emit; any other
     * value makes the body throw IllegalStateException.
     */
    private var label = 0

    /**
     * Casts dispatch's result to Continuation<Unit>, so a route that returned anything else would
     * fail with ClassCastException here.
     */
    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> {
        val args = arrayOf<Any?>(this, value, completion)
        val firstSeed = ClockSeed.next()
        return dispatch(args, 1451034781, ClockSeed.next(), ClockSeed.next(), firstSeed,
            -1451034780, ClockSeed.next()) as Continuation<Unit>
    }

    /**
     * Forwards this, the scope and the continuation through dispatch and returns its result
     * unchanged.
     */
    override fun invoke(scope: CoroutineScope, continuation: Continuation<in Unit>): Any? {
        val args = arrayOf<Any?>(this, scope, continuation)
        val firstSeed = ClockSeed.next()
        return dispatch(args, -473011787, ClockSeed.next(), ClockSeed.next(), firstSeed, 473011790,
            ClockSeed.next())
    }

    /**
     * The resume value travels in slot 1 of a two-element array; the suspend-body branch reads the
     * lambda from slot 0 and the result from slot 1.
     */
    override fun invokeSuspend(result: Any): Any? {
        val args = arrayOf<Any?>(this, result)
        val firstSeed = ClockSeed.next()
        return dispatch(args, -425499132, ClockSeed.next(), ClockSeed.next(), firstSeed, 425499134,
            ClockSeed.next())
    }

    companion object {
        /**
         * Both counters are shared by every instance and change as a side effect of routing; the
         * suspend body never reads them, so they don't affect which rectangles are produced.
         */
        private var branchCounter = 1
        private var branchState = 0

        // Routes to the typed invoke, create, the suspend body or the untyped invoke.
        @JvmStatic
        fun dispatch(
            args: Array<Any?>,
            selector: Int,
            secondSeed: Int,
            thirdSeed: Int,
            firstSeed: Int,
            selectorOffset: Int,
            fourthSeed: Int
        ): Any? {
            // parityMask works out to (selectorOffset and firstSeed) or ((selectorOffset or
            // firstSeed) and not selector). offsetOnlyMask is selectorOffset and not firstSeed.
            // combinedMask is selector or (selectorOffset xor firstSeed).
            val notOffset = selectorOffset.inv()
            val notFirst = firstSeed.inv()
            val parityMask = (notOffset or notFirst).inv() or (notOffset or selector).inv() or (notFirst or selector).inv()
            val offsetOnlyMask = (firstSeed or notOffset).inv()
            val combinedMask = selector or offsetOnlyMask or (notFirst or selectorOffset).inv()
            // Every product and sum here is Int arithmetic that wraps on overflow, so hash and
            // route are exact only modulo 2^32; changing any constant or term changes which branch
            // a given call reaches.
            val sum = selector + selectorOffset + secondSeed + -393945980 * thirdSeed + 1728320405 * fourthSeed
            val sumSquared = sum * sum
            val hash = -252835662 * selector - 192251156 + selectorOffset * -252834676 + parityMask * -493 +
                offsetOnlyMask * -493 + combinedMask * 493 + -252835169 * secondSeed +
                1574575612 * thirdSeed + 147979147 * fourthSeed + sumSquared * -1426456576
            val route = -1552544754 * selector + 1566572544 + -1100352524 * selectorOffset +
                parityMask * -226096115 + -226096115 * offsetOnlyMask + 226096115 * combinedMask +
                -1326448640 * secondSeed + 2076180480 * thirdSeed + -877658112 * fourthSeed +
                214302720 * sumSquared + hash * hash * 2075787264
            // Route 1 builds a new instance, 2 runs the suspend body and 3 goes through
            // invokeBridge; every other value creates an instance and then resumes it.
            if (route != 1) {
                if (route != 2) {
                    if (route != 3) {
                        // Follows the usual lambda invoke pattern: dispatch with the selector pair
                        // create() uses builds a fresh copy bound to the given completion, then
                        // dispatch with the pair invokeSuspend() uses runs it with Unit as the
                        // first result.
                        val resumeArgs = arrayOfNulls<Any>(2)
                        val createArgs = arrayOf<Any?>(
                            args[0] as ResolveBoundsLambda?,
                            args[1] as CoroutineScope?,
                            args[2] as Continuation<*>?
                        )
                        ClockSeed.next()
                        ClockSeed.next()
                        val createSeed = ClockSeed.next()
                        resumeArgs[0] = dispatch(createArgs, 1451034781, ClockSeed.next(),
                            ClockSeed.next(), createSeed, -1451034780, ClockSeed.next()) as ResolveBoundsLambda?
                        resumeArgs[1] = Unit
                        val resumeSeed = ClockSeed.next()
                        val resumed = dispatch(resumeArgs, -425499132, ClockSeed.next(), ClockSeed.next(),
                            resumeSeed, 425499134, ClockSeed.next())
                        // Reduces to (branchState + 15) % 128; from a state of 0 the counter
                        // becomes 15.
                        val state = branchState
                        val masked = state and 0xf
                        val toggled = (state or 0xf) and masked.inv()
                        val carry = -(-(masked shl 1))
                        branchCounter = ((toggled xor carry) + ((toggled and carry) shl 1)) % 128
                        return resumed
                    }
                    return invokeBridge(args)
                }
                // Suspend body: label 0 computes the rectangles and emits them, while label 1 is
                // the resume after a suspended emit and only checks the result.
                val lambda = args[0] as ResolveBoundsLambda
                val result = args[1]
                val suspended = IntrinsicsKt.getCOROUTINE_SUSPENDED()
                val label = lambda.label
                if (label != 0) {
                    if (label != 1) {
                        throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                    }
                    // On the resume after emit, a failure delivered to the continuation is
                    // rethrown here; otherwise control falls through to return Unit.
                    ResultKt.throwOnFailure(result)
                } else {
                    ResultKt.throwOnFailure(result)
                    // Fetched once per run, before any rectangle is mapped.
                    val target = SessionController.boundsTarget(lambda.owner)

                    // Each mapping calls RectResolver with the same converter and config and four
                    // fresh seeds. The nextSeed() written inline is evaluated last, so it is the
                    // fourth value drawn but goes into the first argument slot. A null source rect
                    // skips RectResolver and leaves that slot null, which covers all three
                    // detection rects when detection is null.
                    val cropRect = lambda.detection?.getCropRect()?.let { rect ->
                        val resolveArgs = arrayOf<Any?>(rect, lambda.converter, lambda.config)
                        val firstResolveSeed = ClientLuxOuterClass.nextSeed()
                        val secondResolveSeed = ClientLuxOuterClass.nextSeed()
                        val thirdResolveSeed = ClientLuxOuterClass.nextSeed()
                        RectResolver.dispatch(ClientLuxOuterClass.nextSeed(), secondResolveSeed, firstResolveSeed,
                            resolveArgs, thirdResolveSeed, 1032123850, -1032123849) as Rect?
                    }

                    val detectionBounds = lambda.detection?.getBounds()?.let { rect ->
                        val resolveArgs = arrayOf<Any?>(rect, lambda.converter, lambda.config)
                        val firstResolveSeed = ClientLuxOuterClass.nextSeed()
                        val secondResolveSeed = ClientLuxOuterClass.nextSeed()
                        val thirdResolveSeed = ClientLuxOuterClass.nextSeed()
                        RectResolver.dispatch(ClientLuxOuterClass.nextSeed(), secondResolveSeed, firstResolveSeed,
                            resolveArgs, thirdResolveSeed, 1032123850, -1032123849) as Rect?
                    }

                    // Unlike the other three rects, this one comes from the constructor's bounds
                    // argument rather than from the detection.
                    val mappedBounds = lambda.bounds?.let { r ->
                        val resolveArgs = arrayOf<Any?>(r, lambda.converter, lambda.config)
                        val firstResolveSeed = ClientLuxOuterClass.nextSeed()
                        val secondResolveSeed = ClientLuxOuterClass.nextSeed()
                        val thirdResolveSeed = ClientLuxOuterClass.nextSeed()
                        RectResolver.dispatch(ClientLuxOuterClass.nextSeed(), secondResolveSeed, firstResolveSeed,
                            resolveArgs, thirdResolveSeed, 1032123850, -1032123849) as Rect?
                    }

                    // Null when the detection has no quality object or that object has no rect.
                    val qualityRect = lambda.detection?.getQuality()?.getRect()?.let { rect ->
                        val resolveArgs = arrayOf<Any?>(rect, lambda.converter, lambda.config)
                        val firstResolveSeed = ClientLuxOuterClass.nextSeed()
                        val secondResolveSeed = ClientLuxOuterClass.nextSeed()
                        val thirdResolveSeed = ClientLuxOuterClass.nextSeed()
                        RectResolver.dispatch(ClientLuxOuterClass.nextSeed(), secondResolveSeed, firstResolveSeed,
                            resolveArgs, thirdResolveSeed, 1032123850, -1032123849) as Rect?
                    }

                    // Any of the four slots may be null, including when RectResolver itself
                    // returned null.
                    val boundsResult = BoundsResult(cropRect, detectionBounds, mappedBounds, qualityRect)
                    // Set before emit so that, if emit suspends, the later resume enters the
                    // label-1 branch instead of computing and emitting a second time.
                    lambda.label = 1
                    // Comparing with the COROUTINE_SUSPENDED marker separates a suspended emit
                    // from one that finished at once; only the latter falls through to return
                    // Unit.
                    if (target.emit(boundsResult, lambda) == suspended) {
                        return suspended
                    }
                }
                return Unit
            }
            // Route 1 copies owner, detection, converter, config and bounds into a new instance
            // tied to the completion in args[2].
            val lambda = args[0] as ResolveBoundsLambda
            val completion = args[2] as Continuation<in ResolveBoundsLambda>?
            val created = ResolveBoundsLambda(lambda.owner, lambda.detection, lambda.converter, lambda.config,
                lambda.bounds, completion)
            val state = branchState
            val masked = state and 0xd
            val merged = -(-(state or 0xd))
            // Reduces to (branchState + 13) % 128, so a state of 0 gives 13.
            branchCounter = (((masked or merged) shl 1) - (merged xor masked)) % 128
            return created
        }

        /**
         * Re-casts the three arguments and forwards them with a fixed selector pair. branchState
         * becomes (branchCounter + 3) % 128, and the parity of that sum picks the exit. With
         * branchCounter at 1 the sum is 4, which is even, so dispatch's result is returned.
         */
        private fun invokeBridge(args: Array<Any?>): Any? {
            val forwarded = arrayOfNulls<Any>(3)
            forwarded[0] = args[0] as ResolveBoundsLambda?
            val scopeArg = args[1]
            val completionArg = args[2]
            val counter = branchCounter + 3
            branchState = counter % 128
            val parity = counter % 2
            forwarded[1] = scopeArg as CoroutineScope?
            forwarded[2] = completionArg as Continuation<*>?
            val firstSeed = ClockSeed.next()
            val secondSeed = ClockSeed.next()
            val thirdSeed = ClockSeed.next()
            val fourthSeed = ClockSeed.next()
            if (parity != 0) {
                dispatch(forwarded, -1793647987, secondSeed, thirdSeed, firstSeed, 1793647987, fourthSeed)
                throw NullPointerException()
            }
            return dispatch(forwarded, -1793647987, secondSeed, thirdSeed, firstSeed, 1793647987, fourthSeed)
        }
    }

}
