package com.jallelor.sdk.core.state2

import android.graphics.Bitmap
import com.jallelor.sdk.api.JalleLor
import com.jallelor.sdk.api.exception.JalleLorException
import com.jallelor.sdk.api.exception.ServerException
import com.jallelor.sdk.core.base.BaseFlow
import com.jallelor.sdk.core.base.FlowInfo
import com.jallelor.sdk.core.capture.CaptureResult
import com.jallelor.sdk.core.capture.EventMapper
import com.jallelor.sdk.core.counters.CounterSource
import com.jallelor.sdk.core.defaults.NumberSource
import com.jallelor.sdk.core.defaults.ValueProvider
import com.jallelor.sdk.core.network.model.proto.ClientLuxOuterClass
import com.jallelor.sdk.core.network.model.proto.ClientMetadataOuterClass
import com.jallelor.sdk.core.state.EventBus
import com.jallelor.sdk.core.state.Feedback
import com.jallelor.sdk.core.state.FrameFetcher
import com.jallelor.sdk.core.state.Identifiable
import com.jallelor.sdk.core.state.ResultEvent
import com.jallelor.sdk.core.state.StateListener
import com.jallelor.sdk.core.status.Status

/**
 * Each step lives in the companion as a helper that takes the flow as args[0]; most also take
 * their input as args[1].
 */
class AuthenticationFlow(
        private val frameFetcher: FrameFetcher,
        private val eventBus: EventBus,
        private val callbackHandler: StateListener
) : BaseFlow(), Identifiable {

    private var pendingValue: Any? = null

    companion object {

        // Counters mixed on every call; some branches throw depending on their parity.
        private var counter = 0x1

        /**
         * Both counters are private here, and every write adds a positive constant and reduces %
         * 128, so they stay within 0..127 and the parity checks never see a negative remainder.
         */
        private var lastCounter = 0x0

        private fun setPendingValue(args: Array<Any?>): Any? {
            val flow = args[0] as AuthenticationFlow
            val value = args[1]
            val seed = counter
            // Works out to seed + 47, since (a or b) * 2 - (a xor b) equals a + b.
            lastCounter = (((seed or 0x30) shl 1) - (seed xor 0x30) - 1) % 128
            flow.pendingValue = value
            val low = seed and 0x33
            val high = (seed xor 0x33) or low
            // low + high equals seed + 51, so the throwing branch is taken when counter is even.
            // With the initial counter of 1 the step is 52.
            val step = ((low or high) shl 1) - (low xor high)
            lastCounter = step % 128
            if (step % 2 != 0) {
                62 / 0 // always throws ArithmeticException
            }
            return null
        }

        // Turns the captured frames into a success or a failure with its reasons and hands it to the listener.
        private fun submitFrames(args: Array<Any?>): Any? {
            val flow = args[0] as AuthenticationFlow
            val resultHolder = arrayOfNulls<Any>(1)
            val eventArgs = arrayOf<Any?>(args[1] as FlowEvent.FramesReady)
            val seed = lastCounter
            val part = seed xor 0x75
            // Equals (seed + 117) % 128, because (-part).inv() is part - 1.
            counter = ((((seed and 0x75) or part) shl 1) - (-part).inv() - 1) % 128
            val metadataSeed1 = ClientMetadataOuterClass.ClientMetadata.Seeds.next()
            val metadataSeed2 = ClientMetadataOuterClass.ClientMetadata.Seeds.next()
            val metadataSeed3 = ClientMetadataOuterClass.ClientMetadata.Seeds.next()
            val captureResult = FlowEvent.FramesReady.dispatch(ClientMetadataOuterClass.ClientMetadata.Seeds.next(),
                    metadataSeed3, -1690397016, 1690397018, metadataSeed1, eventArgs, metadataSeed2) as CaptureResult
            resultHolder[0] = captureResult
            val counterSeed1 = CounterSource.next()
            val counterSeed2 = CounterSource.next()
            if (CaptureResult.dispatch(CounterSource.next(), -1910815631, resultHolder,
                    CounterSource.next(), 1910815632, counterSeed2, counterSeed1) as Boolean) {
                val listener = flow.callbackHandler
                // The cast fails with an exception if the latest frame's value is null or not a
                // Bitmap.
                val successArgs = arrayOf<Any?>(FlowResult.Success(SuccessResult(flow.eventBus.latestFrame()
                        .value as Bitmap)))
                val valueSeed = ValueProvider.nextValue()
                listener.onEvent(EventMapper.dispatch(successArgs, -417521160,
                        ValueProvider.nextValue(), ValueProvider.nextValue(), valueSeed,
                        ValueProvider.nextValue(), 417521182) as JalleLor.Event)
                val next = counter
                val mixed = (next and 0x5b.inv()) or (next.inv() and 0x5b)
                val carry = -(-((next and 0x5b) shl 1))
                // Reduces to (counter + 91) % 128.
                lastCounter = (((mixed or carry) shl 1) - (carry xor mixed)) % 128
                return null
            }
            val listener = flow.callbackHandler
            val reasonArgs = arrayOf<Any?>(captureResult)
            val counterSeed3 = CounterSource.next()
            val counterSeed4 = CounterSource.next()
            // Each returned key must be a String; a key of another type fails the cast in the loop
            // below.
            val keys = CaptureResult.dispatch(CounterSource.next(),
                    -1371021558, reasonArgs, CounterSource.next(), 1371021558, counterSeed4, counterSeed3) as List<*>
            val reasons = ArrayList<FailureReason>(keys.size)
            val iterator = keys.iterator()
            val loopSeed = counter
            val shared = loopSeed and 0x37
            val rest = (loopSeed or 0x37) and shared.inv()
            val doubledShared = -(-(shared shl 1))
            // Starts at counter + 55. Later passes use counter + 57 from the loop tail.
            var step = ((rest or doubledShared) shl 1) - (rest xor doubledShared)
            while (true) {
                lastCounter = step % 128
                if (!iterator.hasNext()) {
                    break
                }
                // counter is never written inside this loop, so sum is the same counter + 87 on
                // every pass and every key takes the same branch.
                val iterSeed = counter
                val doubled = ((iterSeed xor 0x57) or (iterSeed and 0x57)) shl 1
                val negated = -((iterSeed.inv() and 0x57) or (iterSeed and 0x57.inv()))
                val sum = (doubled xor negated) + ((negated and doubled) shl 1)
                lastCounter = sum % 128
                if (sum % 2 != 0) {
                    val key = iterator.next() as String
                    reasons.add(FailureReason.from(key))
                    60 / 0 // always throws ArithmeticException
                } else {
                    val key = iterator.next() as String
                    reasons.add(FailureReason.from(key))
                }
                val tailSeed = counter
                val common = tailSeed and 0x39
                val widened = ((tailSeed xor 0x39) or common) shl 1
                val trimmed = -((tailSeed or 0x39) and common.inv())
                step = (widened xor trimmed) + ((trimmed and widened) shl 1)
            }
            val failureArgs = arrayOfNulls<Any>(1)
            // As on the success path, a null or non-Bitmap frame value fails the cast before the
            // listener is called.
            val frame = flow.eventBus.latestFrame().value as Bitmap
            val failureResult = FailureResult(reasons, frame)
            failureArgs[0] = FlowResult.Failure(failureResult)
            val valueSeed = ValueProvider.nextValue()
            listener.onEvent(EventMapper.dispatch(failureArgs, -417521160,
                    ValueProvider.nextValue(), ValueProvider.nextValue(), valueSeed,
                    ValueProvider.nextValue(), 417521182) as JalleLor.Event)
            val last = lastCounter
            // Reduces to (lastCounter + 13) % 128.
            counter = (((last and 0xd.inv()) or (last.inv() and 0xd)) - (-(-((last and 0xd) shl 1))).inv() - 1) % 128
            return null
        }

        private suspend fun handleError(args: Array<Any?>): Any? {
            val flow = args[0] as AuthenticationFlow
            val error = args[1] as JalleLorException
            val seed = lastCounter
            val low = seed and 0x7d
            // Equals seed + 125: the xor part plus twice the shared bits is a plain sum.
            counter = ((low.inv() and (seed or 0x7d)) + (low shl 1)) % 128
            val flowArgs = arrayOf<Any?>(flow)
            val luxSeed1 = ClientLuxOuterClass.seed()
            val luxSeed2 = ClientLuxOuterClass.seed()
            val luxSeed3 = ClientLuxOuterClass.seed()
            FlowInfo.dispatch(ClientLuxOuterClass.seed(), luxSeed2, luxSeed1, flowArgs, luxSeed3,
                    -1641347685, 1641347685) as String
            // A ServerException returns here, so it neither sets Status.Error nor emits
            // Feedback.Error. Only other errors reach those steps.
            if (error is ServerException) {
                val serverSeed = counter
                val serverLow = serverSeed and 0x25
                val serverHigh = -(-((serverSeed xor 0x25) or serverLow))
                lastCounter = ((serverLow and serverHigh) + (serverHigh or serverLow)) % 128
                return Unit
            }
            val statusSeed = counter
            val step = ((statusSeed or 0x4c) shl 1) - (statusSeed xor 0x4c) - 1
            lastCounter = step % 128
            // Both branches make the same call, so this parity only affects lastCounter, not the
            // status that is sent.
            if (step % 2 != 0) {
                val statusArgs = arrayOf<Any?>(flow, Status.Error)
                val number1 = NumberSource.nextNumber()
                val number2 = NumberSource.nextNumber()
                val number3 = NumberSource.nextNumber()
                dispatch(statusArgs, -981661117, number1, number2, NumberSource.nextNumber(), 981661132, number3)
            } else {
                val statusArgs = arrayOf<Any?>(flow, Status.Error)
                val number1 = NumberSource.nextNumber()
                val number2 = NumberSource.nextNumber()
                val number3 = NumberSource.nextNumber()
                dispatch(statusArgs, -981661117, number1, number2, NumberSource.nextNumber(), 981661132, number3)
            }
            flow.eventBus.feedbackFlow().emit(Feedback.Error(error))
            val endSeed = counter
            val endLow = endSeed and 0x61
            // Equals counter + 97. An odd result throws after the feedback has already been
            // emitted.
            val endStep = endLow - (-(-((endSeed xor 0x61) or endLow))).inv() - 1
            lastCounter = endStep % 128
            if (endStep % 2 != 0) {
                throw NullPointerException()
            }
            return Unit
        }

        private suspend fun handleCancel(args: Array<Any?>): Any? {
            val flow = args[0] as AuthenticationFlow
            val reason = args[1] as CancelReason
            val seed = lastCounter
            // Equals seed + 7, so an even lastCounter passes and an odd one throws before any
            // status or cancel event is sent.
            val step = ((seed or 7) shl 1) - (seed xor 7)
            counter = step % 128
            if (step % 2 == 0) {
                throw NullPointerException()
            }
            val statusArgs = arrayOf<Any?>(flow, Status.Canceled)
            val number1 = NumberSource.nextNumber()
            val number2 = NumberSource.nextNumber()
            val number3 = NumberSource.nextNumber()
            dispatch(statusArgs, -981661117, number1, number2, NumberSource.nextNumber(), 981661132, number3)
            val listener = flow.callbackHandler
            val cancelArgs = arrayOf<Any?>(FlowResult.Canceled(reason))
            val valueSeed = ValueProvider.nextValue()
            listener.onEvent(EventMapper.dispatch(cancelArgs, -417521160,
                    ValueProvider.nextValue(), ValueProvider.nextValue(), valueSeed,
                    ValueProvider.nextValue(), 417521182) as JalleLor.Event)
            val endSeed = counter
            lastCounter = ((endSeed xor 0x69) + ((endSeed and 0x69) shl 1)) % 128
            return Unit
        }

        private fun getEnabled(args: Array<Any?>): Any? {
            val flow = args[0] as AuthenticationFlow
            val seed = lastCounter
            counter = (((seed and 0x45.inv()) or (seed.inv() and 0x45)) + ((seed and 0x45) shl 1)) % 128
            val frameFetcher = flow.frameFetcher
            // counter ends as seed + 11, so an odd lastCounter throws instead of returning the
            // fetcher.
            val step = seed + 11
            counter = step % 128
            if (step % 2 == 0) {
                87 / 0 // always throws ArithmeticException
            }
            return frameFetcher
        }

        private suspend fun onStatus(args: Array<Any?>): Any? {
            val statusArgs = arrayOf<Any?>(args[0] as AuthenticationFlow, args[1] as Status)
            val seed = lastCounter
            val part = seed xor 0x3d
            // Equals seed + 61.
            val step = (((seed and 0x3d) or part) shl 1) - part
            counter = step % 128
            val parity = step % 2
            // All four numbers are drawn before branching, so NumberSource advances by four on
            // either path. Note that number4 is passed ahead of number3.
            val number1 = NumberSource.nextNumber()
            val number2 = NumberSource.nextNumber()
            val number3 = NumberSource.nextNumber()
            val number4 = NumberSource.nextNumber()
            // On an even step the status is still dispatched before the exception is thrown.
            if (parity == 0) {
                dispatch(statusArgs, -981661117, number1, number2, number4, 981661132, number3)
                throw NullPointerException()
            }
            val result = dispatch(statusArgs, -981661117, number1, number2, number4, 981661132, number3)
            val endSeed = counter
            val mixed = endSeed xor 0x31
            val carry = (endSeed and 0x31) shl 1
            // This is mixed + carry, i.e. counter + 49.
            val endStep = (mixed and carry) + (carry or mixed)
            lastCounter = endStep % 128
            if (endStep % 2 != 0) {
                throw NullPointerException()
            }
            return result
        }

        private suspend fun onError(args: Array<Any?>): Any? {
            val flow = args[0] as AuthenticationFlow
            val error = args[1] as JalleLorException
            val seed = lastCounter
            val mixed = (seed and 0x4f.inv()) or (seed.inv() and 0x4f)
            val carry = (seed and 0x4f) shl 1
            // Equals seed + 79. An odd value returns the dispatch result; an even one dispatches
            // and then throws.
            val step = ((mixed or carry) shl 1) - (carry xor mixed)
            counter = step % 128
            if (step % 2 != 0) {
                val errorArgs = arrayOf<Any?>(flow, error)
                val number1 = NumberSource.nextNumber()
                val number2 = NumberSource.nextNumber()
                val number3 = NumberSource.nextNumber()
                return dispatch(errorArgs, 2052306746, number1, number2, NumberSource.nextNumber(), -2052306726, number3)
            }
            val errorArgs = arrayOf<Any?>(flow, error)
            val number1 = NumberSource.nextNumber()
            val number2 = NumberSource.nextNumber()
            val number3 = NumberSource.nextNumber()
            dispatch(errorArgs, 2052306746, number1, number2, NumberSource.nextNumber(), -2052306726, number3)
            throw NullPointerException()
        }

        private suspend fun onCancel(args: Array<Any?>): Any? {
            val flow = args[0] as AuthenticationFlow
            val reason = args[1] as CancelReason
            val seed = counter
            val part = seed xor 0x6d
            // Equals counter + 109. The odd branch dispatches before throwing, so the call's
            // effects still happen.
            val step = (((seed and 0x6d) or part) shl 1) - part
            lastCounter = step % 128
            if (step % 2 != 0) {
                val cancelArgs = arrayOf<Any?>(flow, reason)
                val number1 = NumberSource.nextNumber()
                val number2 = NumberSource.nextNumber()
                val number3 = NumberSource.nextNumber()
                val result = dispatch(cancelArgs, 1516792785, number1, number2, NumberSource.nextNumber(), -1516792754, number3)
                71 / 0 // always throws ArithmeticException
                return result
            }
            val cancelArgs = arrayOf<Any?>(flow, reason)
            val number1 = NumberSource.nextNumber()
            val number2 = NumberSource.nextNumber()
            val number3 = NumberSource.nextNumber()
            return dispatch(cancelArgs, 1516792785, number1, number2, NumberSource.nextNumber(), -1516792754, number3)
        }

        private suspend fun onResult(args: Array<Any?>): Any? {
            val flow = args[0] as AuthenticationFlow
            val event = args[1] as ResultEvent
            val seed = counter
            val shared = seed and 0x1b
            val rest = (seed or 0x1b) and shared.inv()
            val doubled = shared shl 1
            // Equals counter + 27, with rest being seed xor 0x1b and doubled being twice the
            // shared bits.
            val step = ((rest or doubled) shl 1) - (rest xor doubled)
            lastCounter = step % 128
            if (step % 2 != 0) {
                val resultArgs = arrayOf<Any?>(flow, event)
                val number1 = NumberSource.nextNumber()
                val number2 = NumberSource.nextNumber()
                val number3 = NumberSource.nextNumber()
                val result = dispatch(resultArgs, 27584256, number1, number2, NumberSource.nextNumber(), -27584235, number3)
                61 / 0 // always throws ArithmeticException
                return result
            }
            val resultArgs = arrayOf<Any?>(flow, event)
            val number1 = NumberSource.nextNumber()
            val number2 = NumberSource.nextNumber()
            val number3 = NumberSource.nextNumber()
            return dispatch(resultArgs, 27584256, number1, number2, NumberSource.nextNumber(), -27584235, number3)
        }
    }

}
