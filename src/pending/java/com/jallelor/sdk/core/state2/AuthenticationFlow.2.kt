package com.jallelor.sdk.core.state2

import android.content.Context
import com.jallelor.sdk.api.JalleLor
import com.jallelor.sdk.api.exception.JalleLorException
import com.jallelor.sdk.core.common.DispatchKeys
import com.jallelor.sdk.core.common.MapperKeys
import com.jallelor.sdk.core.common.OptionKeys
import com.jallelor.sdk.core.config.Settings
import com.jallelor.sdk.core.flow.BaseFlow
import com.jallelor.sdk.core.flow.FlowNames
import com.jallelor.sdk.core.guard.Keys
import com.jallelor.sdk.core.logging.LogDispatcher
import com.jallelor.sdk.core.model.ClaimKind
import com.jallelor.sdk.core.model.Converters
import com.jallelor.sdk.core.network.model.proto.ClientLuxOuterClass
import com.jallelor.sdk.core.options.Options
import com.jallelor.sdk.core.session.CallbackHandler
import com.jallelor.sdk.core.session.CameraController
import com.jallelor.sdk.core.session.Capture
import com.jallelor.sdk.core.session.EventBus
import com.jallelor.sdk.core.session.SessionConfig
import com.jallelor.sdk.core.session.SessionEvent
import com.jallelor.sdk.core.session.SessionHandler
import com.jallelor.sdk.core.session.SessionInfo
import com.jallelor.sdk.core.state.Signer
import com.jallelor.sdk.core.session.SubmissionData
import com.jallelor.sdk.core.signing.SigningException
import com.jallelor.sdk.core.signing.SigningSupport
import com.jallelor.sdk.core.status.Status
import com.tinder.StateMachine
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn

/**
 * Authentication session flow driven by a state machine. Each companion helper takes an args array
 * with the flow at index 0 and any further inputs after it.
 */
class AuthenticationFlow : BaseFlow(), SessionHandler {

    private val context: Context
    private val cfg: SessionConfig
    private val cameraController: CameraController
    private val eventBus: EventBus
    private val callbackHandler: CallbackHandler
    private val signingSupport: SigningSupport
    /**
     * Event.Failed is the only transition this file triggers directly, and only from
     * submitCapture.
     */
    private val stateMachine: StateMachine<State, Event, SideEffect>

    companion object {
        // Guard counters mixed on every call; some parities end in a deliberate exception.
        private var primaryGuard = 1
        // Both counters live in the companion, so every flow instance reads and advances the same
        // values. Each is stored modulo 128, and Kotlin's % keeps the sign of the dividend, so a
        // negative sum stays negative.
        private var secondaryGuard = 0

        @JvmStatic
        private fun readCallbackHandler(args: Array<Any?>): Any? {
            val flow = args[0] as AuthenticationFlow
            val guard = primaryGuard
            // (a and b) + (a or b) equals a + b. From the initial primaryGuard of 1 this gives 1 +
            // 0x4b = 76, whose parity is even.
            val sum = (guard and 0x4b) + (guard or 0x4b)
            val next = sum % 128
            secondaryGuard = next
            val parity = sum % 2
            val handler = flow.callbackHandler
            if (parity != 0) {
                throw NullPointerException()
            }
            // This reduces to next + 0x1c - 1. With next = 76 the inner sum is 104, its inverse is
            // -105, and -2 + 105 = 103 is stored as primaryGuard.
            val mixed = -2 - ((next xor 0x1c) + ((next and 0x1c) shl 1)).inv()
            primaryGuard = mixed % 128
            if (mixed % 2 == 0) {
                val quotient = 52 / 0
            }
            return handler
        }

        @JvmStatic
        private suspend fun handleFailure(args: Array<Any?>): Any? {
            val flow = args[0] as AuthenticationFlow
            val exception = args[1] as JalleLorException
            val guard = secondaryGuard
            primaryGuard = ((guard and 0x13) + (guard or 0x13)) % 128
            // The Error status is dispatched first, with the continuation. If that dispatch
            // suspends, this function resumes only when it completes, so the failure dispatch and
            // the callback always come after the status change.
            suspendCoroutineUninterceptedOrReturn<Any?> { continuation ->
                val statusArgs = arrayOf<Any?>(flow, Status.Error, continuation)
                val firstKey = DispatchKeys.next()
                val secondKey = DispatchKeys.next()
                val thirdKey = DispatchKeys.next()
                val outcome = dispatch(statusArgs, -981661117, firstKey, secondKey, DispatchKeys.next(), 981661132, thirdKey)
                if (outcome === COROUTINE_SUSPENDED) {
                    val current = secondaryGuard
                    // (x xor y) + ((x and y) shl 1) is x + y, so this is current + 0xf.
                    val mixed = (current xor 0xf) + ((current and 0xf) shl 1)
                    primaryGuard = mixed % 128
                    if (mixed % 2 == 0) {
                        throw NullPointerException()
                    }
                }
                outcome
            }
            val failureArgs = arrayOf<Any?>(flow, exception)
            val firstKey = DispatchKeys.next()
            val secondKey = DispatchKeys.next()
            val thirdKey = DispatchKeys.next()
            dispatch(failureArgs, 1470425363, firstKey, secondKey, DispatchKeys.next(), -1470425361, thirdKey)
            val handler = flow.callbackHandler
            val mapperArgs = arrayOf<Any?>(ErrorMapping.FromException(exception))
            val mapperKey = MapperKeys.next()
            // The outcome sent to the callback is mapped from the same exception. The cast throws
            // ClassCastException if the mapper returns anything other than JalleLor.Outcome.
            handler.notifyOutcome(
                Converters.dispatch(
                    mapperArgs, -417521160,
                    MapperKeys.next(), MapperKeys.next(), mapperKey,
                    MapperKeys.next(), 417521182
                ) as JalleLor.Outcome
            )
            val current = secondaryGuard
            primaryGuard = (((current and 0x49.inv()) or (current.inv() and 0x49)) + ((current and 0x49) shl 1)) % 128
            return Unit
        }

        @JvmStatic
        private fun applyIntermediateState(args: Array<Any?>): Any? {
            val flow = args[0] as AuthenticationFlow
            // Both branches run the same dispatch with the flow and the intermediate state. The
            // function returns null whatever the dispatched handler produces.
            val state = args[1] as State.Intermediate
            val guard = primaryGuard
            val low = guard and 0x4b
            val high = -(-(guard or 0x4b))
            // Again low + high, which equals primaryGuard + 0x4b.
            val mixed = (low xor high) + ((high and low) shl 1)
            secondaryGuard = mixed % 128
            if (mixed % 2 != 0) {
                val stateArgs = arrayOf<Any?>(flow, state)
                val firstKey = DispatchKeys.next()
                val secondKey = DispatchKeys.next()
                val thirdKey = DispatchKeys.next()
                dispatch(stateArgs, -1406761107, firstKey, secondKey, DispatchKeys.next(), 1406761131, thirdKey)
                val quotient = 0 / 0
            } else {
                val stateArgs = arrayOf<Any?>(flow, state)
                val firstKey = DispatchKeys.next()
                val secondKey = DispatchKeys.next()
                val thirdKey = DispatchKeys.next()
                dispatch(stateArgs, -1406761107, firstKey, secondKey, DispatchKeys.next(), 1406761131, thirdKey)
            }
            return null
        }

        @JvmStatic
        private suspend fun processRequest(args: Array<Any?>): Any? {
            val flow = args[0] as AuthenticationFlow
            val request = args[1] as FlowRequest
            val guard = primaryGuard
            val low = guard and 0xb
            val mixed = ((((guard xor 0xb) or low) shl 1)) - ((guard or 0xb) and low.inv())
            secondaryGuard = mixed % 128
            // The continuation is passed as the last argument so the dispatched handler can
            // suspend. A COROUTINE_SUSPENDED result suspends this call until the handler resumes
            // it.
            return suspendCoroutineUninterceptedOrReturn { continuation ->
                if (mixed % 2 != 0) {
                    val requestArgs = arrayOf<Any?>(flow, request, continuation)
                    val firstKey = DispatchKeys.next()
                    val secondKey = DispatchKeys.next()
                    val thirdKey = DispatchKeys.next()
                    val outcome = dispatch(requestArgs, -1258069477, firstKey, secondKey, DispatchKeys.next(), 1258069486, thirdKey)
                    val quotient = 70 / 0
                    outcome
                } else {
                    val requestArgs = arrayOf<Any?>(flow, request, continuation)
                    val firstKey = DispatchKeys.next()
                    val secondKey = DispatchKeys.next()
                    val thirdKey = DispatchKeys.next()
                    dispatch(requestArgs, -1258069477, firstKey, secondKey, DispatchKeys.next(), 1258069486, thirdKey)
                }
            }
        }

        @JvmStatic
        private suspend fun submitCapture(args: Array<Any?>): Any? {
            val flow = args[0] as AuthenticationFlow
            val capture = args[1] as Capture
            val tagArgs = arrayOf<Any?>(flow)
            val firstKey = ClientLuxOuterClass.nextKey()
            val secondKey = ClientLuxOuterClass.nextKey()
            val thirdKey = ClientLuxOuterClass.nextKey()
            val tag = FlowNames.dispatch(ClientLuxOuterClass.nextKey(), secondKey, firstKey, tagArgs, thirdKey, -1641347685, 1641347685) as String
            val payloadArgs = arrayOf<Any?>(capture)
            val payloadKey = Keys.Source.next()
            val payloadSize = (Capture.dispatch(
                165850979, Keys.Source.next(), Keys.Source.next(), -165850974,
                Keys.Source.next(), payloadArgs, payloadKey
            ) as ByteArray).size
            // Stays null when signing is unsupported or the signer throws SigningException, so the
            // capture is still submitted, only without a signature.
            var signature: ByteArray? = null
            if (flow.signingSupport != SigningSupport.UNSUPPORTED) {
                try {
                    val signer: Signer = flow.cfg
                    val signArgs = arrayOf<Any?>(capture)
                    val signKey = Keys.Source.next()
                    signature = signer.sign(
                        Capture.dispatch(
                            165850979, Keys.Source.next(), Keys.Source.next(), -165850974,
                            Keys.Source.next(), signArgs, signKey
                        ) as ByteArray
                    )
                } catch (e: SigningException) {
                    // A signing failure is logged with the flow tag and the exception message and
                    // otherwise swallowed. Only SigningException is caught, so any other signer
                    // error propagates.
                    val logArgs = arrayOfNulls<Any>(2)
                    e.printStackTrace()
                    val logTagArgs = arrayOf<Any?>(flow)
                    val firstTagKey = ClientLuxOuterClass.nextKey()
                    val secondTagKey = ClientLuxOuterClass.nextKey()
                    val thirdTagKey = ClientLuxOuterClass.nextKey()
                    logArgs[0] = FlowNames.dispatch(ClientLuxOuterClass.nextKey(), secondTagKey, firstTagKey, logTagArgs, thirdTagKey, -1641347685, 1641347685) as String
                    logArgs[1] = e.localizedMessage
                    val firstLogKey = AuthenticationFlowKeys.next()
                    val secondLogKey = AuthenticationFlowKeys.next()
                    val thirdLogKey = AuthenticationFlowKeys.next()
                    LogDispatcher.dispatch(AuthenticationFlowKeys.next(), thirdLogKey, 747757435, -747757432, logArgs, firstLogKey, secondLogKey)
                }
            }
            // Submission stops here and returns Unit with nothing emitted if no options are set,
            // if the options map to no Settings, or if the settings carry no payloadKey. The
            // capture is then dropped without raising an error.
            val options = flow.eventBus.options.value as Options? ?: return Unit
            val optionArgs = arrayOf<Any?>(options)
            val firstOptionKey = OptionKeys.next()
            val secondOptionKey = OptionKeys.next()
            val thirdOptionKey = OptionKeys.next()
            val settings = Options.dispatch(OptionKeys.next(), firstOptionKey, secondOptionKey, 426134262, thirdOptionKey, -426134251, optionArgs) as Settings?
                ?: return Unit
            val payloadExtra = settings.payloadKey ?: return Unit
            try {
                val controller = flow.cameraController
                val timestampArgs = arrayOf<Any?>(capture)
                val timestampKey = Keys.Source.next()
                val timestamp = Capture.dispatch(
                    518847772, Keys.Source.next(), Keys.Source.next(), -518847766,
                    Keys.Source.next(), timestampArgs, timestampKey
                ) as Long
                val flagArgs = arrayOf<Any?>(capture)
                val flagKey = Keys.Source.next()
                val flag = Capture.dispatch(
                    1348248228, Keys.Source.next(), Keys.Source.next(), -1348248226,
                    Keys.Source.next(), flagArgs, flagKey
                ) as Boolean
                // The capture's timestamp and flag decide which frames the camera controller
                // returns. Those same frames are placed in the submission unchanged.
                val frames = controller.captureFrames(timestamp, flag)
                val buffer = StringBuffer()
                for (frame in frames) {
                    // The separator goes before every summary except the first. Three frames give
                    // "a,b,c" and an empty frame list leaves the buffer empty.
                    if (buffer.length > 0) {
                        buffer.append(",")
                    }
                    buffer.append(frame.summary)
                }
                val summaryTagArgs = arrayOf<Any?>(flow)
                val firstSummaryKey = ClientLuxOuterClass.nextKey()
                val secondSummaryKey = ClientLuxOuterClass.nextKey()
                val thirdSummaryKey = ClientLuxOuterClass.nextKey()
                val summaryTag = FlowNames.dispatch(ClientLuxOuterClass.nextKey(), secondSummaryKey, firstSummaryKey, summaryTagArgs, thirdSummaryKey, -1641347685, 1641347685) as String
                val summaryArgs = arrayOf<Any?>(capture)
                val summaryKey = Keys.Source.next()
                Capture.dispatch(
                    518847772, Keys.Source.next(), Keys.Source.next(), -518847766,
                    Keys.Source.next(), summaryArgs, summaryKey
                ) as Long
                frames.firstOrNull()?.timestamp
                frames.lastOrNull()?.timestamp
                val events = flow.eventBus.events
                // Without a SessionInfo on the bus the submission carries a null identifier.
                val info = flow.eventBus.sessionInfo.value as SessionInfo?
                val event = SessionEvent.Submit(
                    SubmissionData(
                        capture.captureId, capture.captureData, frames,
                        info?.identifier, capture.clientData, signature, payloadExtra,
                        if (capture.isSupplementary) ClaimKind.SUPPLEMENTARY else ClaimKind.AUTHENTICATION,
                        capture.metadata
                    )
                )
                // Emitting on the bus is the only hand-off of the capture. The claim kind is
                // SUPPLEMENTARY for supplementary captures and AUTHENTICATION otherwise.
                events.emit(event)
            } catch (e: JalleLorException) {
                // Only an JalleLorException thrown while fetching frames or emitting becomes a
                // Failed event on the state machine. Any other exception escapes to the caller.
                flow.stateMachine.transition(Event.Failed(e))
            }
            return Unit
        }

        @JvmStatic
        private suspend fun forwardFailure(args: Array<Any?>): Any? {
            val flow = args[0] as AuthenticationFlow
            val exception = args[1] as JalleLorException
            val shifted = secondaryGuard + 80
            val mixed = shifted.inv() + (shifted shl 1)
            primaryGuard = mixed % 128
            // Same suspension contract as processRequest: the handler gets the continuation, and
            // its result is returned as this call's result.
            return suspendCoroutineUninterceptedOrReturn { continuation ->
                val outcome: Any?
                if (mixed % 2 == 0) {
                    val failureArgs = arrayOf<Any?>(flow, exception, continuation)
                    val firstKey = DispatchKeys.next()
                    val secondKey = DispatchKeys.next()
                    val thirdKey = DispatchKeys.next()
                    outcome = dispatch(failureArgs, -2111073017, firstKey, secondKey, DispatchKeys.next(), 2111073047, thirdKey)
                    val quotient = 6 / 0
                } else {
                    val failureArgs = arrayOf<Any?>(flow, exception, continuation)
                    val firstKey = DispatchKeys.next()
                    val secondKey = DispatchKeys.next()
                    val thirdKey = DispatchKeys.next()
                    outcome = dispatch(failureArgs, -2111073017, firstKey, secondKey, DispatchKeys.next(), 2111073047, thirdKey)
                }
                val current = secondaryGuard
                val low = current and 0x4f
                val high = current or 0x4f
                val next = (low and high) + (high or low)
                primaryGuard = next % 128
                if (next % 2 == 0) {
                    throw NullPointerException()
                }
                outcome
            }
        }

        @JvmStatic
        private fun readContext(args: Array<Any?>): Any? {
            val flow = args[0] as AuthenticationFlow
            val guard = primaryGuard
            val doubled = (guard or 0x2f) shl 1
            val negated = -(guard xor 0x2f)
            val mixed = (doubled xor negated) + ((doubled and negated) shl 1)
            secondaryGuard = mixed % 128
            val parity = mixed % 2
            val context = flow.context
            if (parity != 0) {
                throw NullPointerException()
            }
            val doubledNext = (guard or 0x71) shl 1
            val negatedNext = -((guard.inv() and 0x71) or (guard and 0x71.inv()))
            secondaryGuard = ((doubledNext xor negatedNext) + ((negatedNext and doubledNext) shl 1)) % 128
            return context
        }

        @JvmStatic
        private fun runStep(args: Array<Any?>): Any? {
            val flow = args[0] as AuthenticationFlow
            val guard = secondaryGuard
            val low = guard xor 0x6f
            val high = (guard and 0x6f) shl 1
            val mixed = (low and high) + (high or low)
            primaryGuard = mixed % 128
            if (mixed % 2 != 0) {
                val stepArgs = arrayOf<Any?>(flow)
                val firstKey = DispatchKeys.next()
                val secondKey = DispatchKeys.next()
                val thirdKey = DispatchKeys.next()
                return dispatch(stepArgs, -1095098128, firstKey, secondKey, DispatchKeys.next(), 1095098129, thirdKey)
            }
            val stepArgs = arrayOf<Any?>(flow)
            val firstKey = DispatchKeys.next()
            val secondKey = DispatchKeys.next()
            val thirdKey = DispatchKeys.next()
            dispatch(stepArgs, -1095098128, firstKey, secondKey, DispatchKeys.next(), 1095098129, thirdKey)
            throw NullPointerException()
        }
    }
}
