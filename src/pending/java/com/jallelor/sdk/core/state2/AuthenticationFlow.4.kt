package com.jallelor.sdk.core.state2

import android.content.Context
import com.jallelor.sdk.api.JalleLor
import com.jallelor.sdk.core.defaults.NonceSource
import com.jallelor.sdk.core.defaults.SaltSource
import com.jallelor.sdk.core.defaults.SeedSource
import com.jallelor.sdk.core.encoding.Encodable
import com.jallelor.sdk.core.encoding.Encoder
import com.jallelor.sdk.core.events.EngineEvent
import com.jallelor.sdk.core.state.EventFlow
import com.jallelor.sdk.core.events.FlowStatus
import com.jallelor.sdk.core.state.Identifiable
import com.jallelor.sdk.core.state.StateListener
import com.jallelor.sdk.core.animation2.CoroutineJobHolder
import com.jallelor.sdk.core.lifecycle.SessionLabels
import com.jallelor.sdk.core.nativecode.support.OffsetSource
import com.jallelor.sdk.core.network.model.proto.ClientLuxOuterClass
import com.jallelor.sdk.core.output.OutputHandle
import com.jallelor.sdk.core.progress.ProgressHint
import com.jallelor.sdk.core.progress.ProgressMessages
import com.jallelor.sdk.core.progress.ProgressStage
import com.jallelor.sdk.core.progress.ProgressState
import com.jallelor.sdk.core.session.EventMapper
import com.jallelor.sdk.core.motion.SessionFactory
import com.fenlalin.online.nhsonline.Continuation
import com.fenlalin.online.nhsonline.CoroutineIntrinsics
import com.fenlalin.online.nhsonline.CoroutineLauncher
import com.tinder.StateMachine
import org.json.JSONObject

/**
 * Every member packs its arguments into an array with the instance first and hands it to dispatch.
 * Each handler casts args[0] back to AuthenticationFlow and reads the later slots by position, so
 * the array built at a call site must match the layout the selected case expects.
 */
class AuthenticationFlow : CoroutineJobHolder, Identifiable {
    private var pendingResult: Any? = null
    private val context: Context
    private val jsonEncoder: Encoder<JSONObject>
    private val eventFlow: EventFlow
    private val sessionFactory: SessionFactory
    private val callbackHandler: StateListener
    private val stateMachine: StateMachine<*, Event, *>

    private fun launchFlow(): Any? {
        val args = arrayOf<Any?>(this)
        val nonce = NonceSource.nonce()
        val nonce1 = NonceSource.nonce()
        val nonce2 = NonceSource.nonce()
        return dispatch(args, -273080383, nonce, nonce1, NonceSource.nonce(), 273080400, nonce2)
    }

    private fun release() {
        val args = arrayOf<Any?>(this)
        val nonce = NonceSource.nonce()
        val nonce1 = NonceSource.nonce()
        val nonce2 = NonceSource.nonce()
        dispatch(args, -1759337787, nonce, nonce1, NonceSource.nonce(), 1759337794, nonce2)
    }

    private fun pollResult(): Any? {
        val args = arrayOf<Any?>(this)
        val nonce = NonceSource.nonce()
        val nonce1 = NonceSource.nonce()
        val nonce2 = NonceSource.nonce()
        return dispatch(args, -1095098128, nonce, nonce1, NonceSource.nonce(), 1095098129, nonce2)
    }

    final override fun cancel() {
        val args = arrayOf<Any?>(this)
        val nonce = NonceSource.nonce()
        val nonce1 = NonceSource.nonce()
        val nonce2 = NonceSource.nonce()
        dispatch(args, 1750352250, nonce, nonce1, NonceSource.nonce(), -1750352242, nonce2)
    }

    final override fun doStop() {
        val args = arrayOf<Any?>(this)
        val nonce = NonceSource.nonce()
        val nonce1 = NonceSource.nonce()
        val nonce2 = NonceSource.nonce()
        dispatch(args, -2081364544, nonce, nonce1, NonceSource.nonce(), 2081364547, nonce2)
    }

    final override fun handleCoroutineException(throwable: Throwable) {
        val args = arrayOf<Any?>(this, throwable)
        val nonce = NonceSource.nonce()
        val nonce1 = NonceSource.nonce()
        val nonce2 = NonceSource.nonce()
        dispatch(args, -1729639836, nonce, nonce1, NonceSource.nonce(), 1729639836, nonce2)
    }

    final override fun start() {
        val args = arrayOf<Any?>(this)
        val nonce = NonceSource.nonce()
        val nonce1 = NonceSource.nonce()
        val nonce2 = NonceSource.nonce()
        dispatch(args, -870720251, nonce, nonce1, NonceSource.nonce(), 870720287, nonce2)
    }

    private fun reportProgress(progress: Double) {
        val args = arrayOf<Any?>(this, progress)
        val nonce = NonceSource.nonce()
        val nonce1 = NonceSource.nonce()
        val nonce2 = NonceSource.nonce()
        dispatch(args, -160005747, nonce, nonce1, NonceSource.nonce(), 160005773, nonce2)
    }

    /**
     * The returned value may be the coroutine suspension marker, so a caller must hand it back up
     * rather than treat it as a finished result.
     */
    private fun handleDeferred(effect: SideEffect.Deferred, completion: Continuation<in Unit>): Any? {
        val args = arrayOf<Any?>(this, effect, completion)
        val nonce = NonceSource.nonce()
        val nonce1 = NonceSource.nonce()
        val nonce2 = NonceSource.nonce()
        return dispatch(args, -302913868, nonce, nonce1, NonceSource.nonce(), 302913880, nonce2)
    }

    companion object {
        // Mod-128 counters stepped on every dispatched call.
        private var tick = 1
        /**
         * Kotlin % keeps the sign of the dividend, so a negative intermediate leaves a counter
         * between -127 and -1 rather than wrapping into 0..127.
         */
        private var tock = 0

        private fun handleCase38(args: Array<Any?>): Any? {
            val flow = args[0] as AuthenticationFlow
            val current = tick
            // Since inv() of x is -x - 1, this is (current and 0x1f) + (current or 0x1f), which
            // equals current + 31. With tick = 1, next is 32 and the even branch returns.
            val next = (current and 0x1f) - (current or 0x1f).inv() - 1
            tock = next % 128
            // Both branches forward to the key pair launchFlow uses. When next is odd, the
            // forwarded call still runs, then a NullPointerException is thrown and its result is
            // not returned.
            if (next % 2 == 0) {
                val forwarded = arrayOf<Any?>(flow)
                val nonce = NonceSource.nonce()
                val nonce1 = NonceSource.nonce()
                val nonce2 = NonceSource.nonce()
                return dispatch(forwarded, -273080383, nonce, nonce1, NonceSource.nonce(), 273080400, nonce2)
            }
            val forwarded = arrayOf<Any?>(flow)
            val nonce = NonceSource.nonce()
            val nonce1 = NonceSource.nonce()
            val nonce2 = NonceSource.nonce()
            dispatch(forwarded, -273080383, nonce, nonce1, NonceSource.nonce(), 273080400, nonce2)
            throw NullPointerException()
        }

        @JvmStatic
        fun sessionFactoryOf(flow: AuthenticationFlow): SessionFactory {
            val args = arrayOf<Any?>(flow)
            val nonce = NonceSource.nonce()
            val nonce1 = NonceSource.nonce()
            val nonce2 = NonceSource.nonce()
            // Casting to non-null SessionFactory means a null result throws NullPointerException.
            // flowStatusOf and outputOf use nullable casts and pass null through.
            return dispatch(args, 205752488, nonce, nonce1, NonceSource.nonce(), -205752482, nonce2) as SessionFactory
        }

        @JvmStatic
        fun flowStatusOf(flow: AuthenticationFlow): FlowStatus? {
            val args = arrayOf<Any?>(flow)
            val nonce = NonceSource.nonce()
            val nonce1 = NonceSource.nonce()
            val nonce2 = NonceSource.nonce()
            return dispatch(args, 552700782, nonce, nonce1, NonceSource.nonce(), -552700749, nonce2) as FlowStatus?
        }

        // Routes each call to the handler selected by the key pair.
        @JvmStatic
        fun dispatch(
            args: Array<Any?>,
            key: Int,
            nonce1: Int,
            nonce2: Int,
            nonce3: Int,
            checkKey: Int,
            nonce4: Int,
        ): Any? {
            // The selector below depends on all seven ints, and each one has its own coefficient,
            // so argument order matters. Every call site passes key, two nonces, a fresh inline
            // nonce, checkKey, then one more nonce. Changing a key without its paired checkKey
            // reaches a different case or handleDefault.
            val notKey = key.inv()
            val notCheck = checkKey.inv()
            val notNonce1 = nonce1.inv()
            val mixedLow = (notKey or notCheck or nonce1).inv() or (notKey or notNonce1 or checkKey).inv()
            val mixedHigh = (nonce1 or notCheck).inv() or notKey or (notNonce1 or checkKey).inv()
            // Int arithmetic wraps modulo 2^32 here and in the when subject, so overflow is part
            // of the computed value rather than an error.
            val sum = key + checkKey + nonce2 + 1112421973 * nonce4 + -1897213938 * nonce3
            val sumSquared = sum * sum
            val blend = key * 2010092721 + 1217064380 + checkKey * 2010090761 + mixedLow * -980 +
                notCheck * -980 + mixedHigh * 980 + nonce2 * 2010091741 +
                nonce4 * -1378896031 + nonce3 * 856652822 + sumSquared * 563281920
            // Results from 1 to 38 pick a case; any other value falls to handleDefault.
            return when (1216318437 * key - 781189120 + -1395624931 * checkKey + mixedLow * -1305971684 +
                -1305971684 * notCheck + 1305971684 * mixedHigh +
                -89653248 * nonce2 + -1446510592 * nonce4 + 892338176 * nonce3 +
                -1657864192 * sumSquared + blend * blend * -1077346304) {
                1 -> handleCase1(args)
                2 -> handleCase2(args)
                3 -> handleCase3(args)
                4 -> handleCase4(args)
                5 -> handleCase5(args)
                6 -> {
                    val flow = args[0] as AuthenticationFlow
                    val current = tock
                    // (a or b) * 2 - (a xor b) equals a + b, so next is tock + 1. With tock = 5
                    // this gives 6, and tock then becomes 29.
                    val next = (((current or 1) shl 1) - (current xor 1)) % 128
                    tick = next
                    // sessionFactoryOf casts this result to a non-null SessionFactory, so this
                    // case must never yield null.
                    val factory = flow.sessionFactory
                    tock = (next + 23) % 128
                    factory
                }
                7 -> handleCase7(args)
                8 -> handleCase8(args)
                9 -> handleCase9(args)
                10 -> handleCase10(args)
                11 -> handleCase11(args)
                12 -> handleCase12(args)
                13 -> {
                    val flow = args[0] as AuthenticationFlow
                    val value = args[1]
                    val current = tock
                    tick = (((current or 4) shl 1) - (current xor 4) - 1) % 128
                    // Replaces any earlier pendingResult without checking it; a null value is
                    // stored as given.
                    flow.pendingResult = value
                    // This write replaces the one two lines above, so only current + 77 survives.
                    tick = (current + 77) % 128
                    null
                }
                14 -> handleCase14(args)
                15 -> {
                    val flow = args[0] as AuthenticationFlow
                    val payload = args[1] as Encodable
                    val continuation = args[2] as Continuation<*>
                    val current = tick
                    tock = (-2 - ((current and 0x52) + (current or 0x52)).inv()) % 128
                    // A null from the encoder skips the emit entirely, and the case still returns
                    // Unit, so no event is sent for that payload.
                    val json = flow.jsonEncoder.encode(payload)
                    if (json != null) {
                        val result = flow.eventFlow.outgoingEvents().emit(EngineEvent.JsonPayload(json), continuation)
                        // When emit reports suspension through coroutineSuspended(), that marker
                        // is returned unchanged so the calling coroutine stays suspended.
                        // Returning Unit instead would let it continue before the emit completes.
                        if (result === CoroutineIntrinsics.coroutineSuspended()) {
                            val suspendedCurrent = tock
                            val doubled = ((suspendedCurrent or 0x50) shl 1) - (suspendedCurrent xor 0x50)
                            tick = (doubled.inv() + (doubled shl 1)) % 128
                            return result
                        }
                        tick = (tock + 113) % 128
                    } else {
                        val emptyCurrent = tock
                        tick = ((emptyCurrent and 0x79) + (emptyCurrent or 0x79)) % 128
                    }
                    val unit = Unit
                    val after = tick
                    val masked = after and 0x1f
                    tock = (masked - (-(-((after xor 0x1f) or masked))).inv() - 1) % 128
                    unit
                }
                16 -> handleCase16(args)
                17 -> {
                    val flow = args[0] as AuthenticationFlow
                    // The launched block uses flow as its scope; this case returns Unit at once
                    // without waiting for the block.
                    CoroutineLauncher.launch(flow, null, null, LaunchBlock(flow, null), 3, null)
                    val unit = Unit
                    val current = tick
                    val masked = current and 0x41
                    tock = (masked + ((current xor 0x41) or masked)) % 128
                    unit
                }
                18 -> handleCase18(args)
                19 -> handleCase19(args)
                20 -> handleCase20(args)
                21 -> handleCase21(args)
                22 -> {
                    val forwarded = arrayOfNulls<Any>(2)
                    forwarded[0] = args[0] as AuthenticationFlow
                    // Going through Number accepts any boxed numeric type for the progress, not
                    // only Double.
                    val progress = (args[1] as Number).toDouble()
                    val current = tick
                    tock = (((current and 1.inv()) or (current.inv() and 1)) + ((current and 1) shl 1)) % 128
                    forwarded[1] = progress
                    val nonce = NonceSource.nonce()
                    val nonce5 = NonceSource.nonce()
                    val nonce6 = NonceSource.nonce()
                    // Forwards with the same key pair reportProgress uses, so both paths reach one
                    // handler.
                    dispatch(forwarded, -160005747, nonce, nonce5, NonceSource.nonce(), 160005773, nonce6)
                    val after = tock
                    val masked = after and 3
                    tick = (((after or 3) and masked.inv()) + (masked shl 1)) % 128
                    null
                }
                23 -> handleCase23(args)
                24 -> handleCase24(args)
                25 -> handleCase25(args)
                26 -> {
                    val flow = args[0] as AuthenticationFlow
                    val progress = (args[1] as Number).toDouble()
                    tick = (tock + 87) % 128
                    // A null progress state leaves message null, which falls through to empty text
                    // below. The listener still gets a Progress event on every call.
                    val value = flow.eventFlow.progressState().value as ProgressState?
                    var message: String? = null
                    if (value != null) {
                        val current = tick
                        val masked = current and 0x63
                        val doubled = ((current xor 0x63) or masked) shl 1
                        val negated = -((current or 0x63) and masked.inv())
                        tock = (((doubled or negated) shl 1) - (negated xor doubled)) % 128
                        val messages = ProgressMessages.INSTANCE
                        val forwarded = arrayOfNulls<Any>(4)
                        forwarded[0] = flow.context
                        val stageArgs = arrayOf<Any?>(value)
                        val salt = SaltSource.salt()
                        val salt1 = SaltSource.salt()
                        val salt2 = SaltSource.salt()
                        // Stage and hint may each be null; they are passed on to the message
                        // lookup as they are.
                        forwarded[1] = ProgressState.dispatch(SaltSource.salt(),
                            salt, salt1, -57539919, salt2, 57539924, stageArgs) as ProgressStage?
                        val hintArgs = arrayOf<Any?>(value)
                        val salt3 = SaltSource.salt()
                        val salt4 = SaltSource.salt()
                        val salt5 = SaltSource.salt()
                        val hint = ProgressState.dispatch(SaltSource.salt(),
                            salt3, salt4, 572440049, salt5, -572440035, hintArgs) as ProgressHint?
                        forwarded[2] = progress
                        forwarded[3] = hint
                        val offset = OffsetSource.offset()
                        val offset1 = OffsetSource.offset()
                        message = ProgressMessages.dispatch(OffsetSource.offset(),
                            -332987266, offset, OffsetSource.offset(), offset1, forwarded, 332987267) as String?
                    }
                    val text: String = if (message != null) {
                        message
                    } else {
                        val current = tock
                        val flipped = current xor 0x37
                        val doubled = -(-((current and 0x37) shl 1))
                        tick = ((flipped xor doubled) + ((doubled and flipped) shl 1)) % 128
                        ""
                    }
                    val listener = flow.callbackHandler
                    val eventArgs = arrayOf<Any?>(FlowUpdate.Progress(progress, text))
                    val seed = SeedSource.seed()
                    // The mapped result is cast to the listener's event type; a mapper returning
                    // anything else throws ClassCastException here, after the text has already
                    // been built.
                    listener.onEvent(EventMapper.dispatch(eventArgs, -417521160,
                        SeedSource.seed(), SeedSource.seed(), seed,
                        SeedSource.seed(), 417521182) as JalleLor.Event)
                    val after = tick
                    tock = ((after xor 0x39) + ((after and 0x39) shl 1)) % 128
                    null
                }
                27 -> handleCase27(args)
                28 -> {
                    val forwarded = arrayOf<Any?>(
                        args[0] as AuthenticationFlow,
                        args[1] as SideEffect.Deferred,
                        args[2] as Continuation<*>,
                    )
                    tick = (tock + 27) % 128
                    val nonce = NonceSource.nonce()
                    val nonce5 = NonceSource.nonce()
                    val nonce6 = NonceSource.nonce()
                    // Uses handleDeferred's key pair. Its result, possibly the suspension marker,
                    // is returned as-is so suspension reaches the caller.
                    val result = dispatch(forwarded, -302913868, nonce, nonce5, NonceSource.nonce(), 302913880, nonce6)
                    val current = tick
                    val masked = current and 0x77
                    val doubled = ((current xor 0x77) or masked) shl 1
                    val negated = -((current or 0x77) and masked.inv())
                    tock = ((doubled and negated) + (negated or doubled)) % 128
                    result
                }
                29 -> {
                    val forwarded = arrayOf<Any?>(args[0] as AuthenticationFlow, args[1] as Event)
                    val current = tick
                    tock = (((current or 0xd) shl 1) - (current xor 0xd)) % 128
                    val nonce = NonceSource.nonce()
                    val nonce5 = NonceSource.nonce()
                    val nonce6 = NonceSource.nonce()
                    // This case returns null whatever the forwarded call returns.
                    dispatch(forwarded, 990591147, nonce, nonce5, NonceSource.nonce(), -990591137, nonce6)
                    val after = tick
                    val masked = after and 0x71
                    val merged = (after xor 0x71) or masked
                    tock = (((masked or merged) shl 1) - (merged xor masked)) % 128
                    null
                }
                30 -> handleCase30(args)
                31 -> handleCase31(args)
                32 -> handleCase32(args)
                33 -> handleCase33(args)
                34 -> handleCase34(args)
                35 -> handleCase35(args)
                36 -> {
                    val forwarded = arrayOfNulls<Any>(1)
                    val flow = args[0] as AuthenticationFlow
                    forwarded[0] = flow
                    val current = tick
                    tock = (-2 - (((current or 0x3a) shl 1) - (current xor 0x3a)).inv()) % 128
                    val token = ClientLuxOuterClass.token()
                    val token1 = ClientLuxOuterClass.token()
                    val token2 = ClientLuxOuterClass.token()
                    val label = SessionLabels.dispatch(ClientLuxOuterClass.token(), token1, token, forwarded, token2,
                        -1641347685, 1641347685) as String?
                    flow.stateMachine.transition(Event.Start)
                    val after = tock
                    tick = ((after xor 0x15) + ((after and 0x15) shl 1)) % 128
                    null
                }
                37 -> handleCase37(args)
                38 -> handleCase38(args)
                else -> handleDefault(args)
            }
        }

        @JvmStatic
        fun callbackHandlerOf(flow: AuthenticationFlow): StateListener {
            val args = arrayOf<Any?>(flow)
            val nonce = NonceSource.nonce()
            val nonce1 = NonceSource.nonce()
            val nonce2 = NonceSource.nonce()
            return dispatch(args, -225833945, nonce, nonce1, NonceSource.nonce(), 225833959, nonce2) as StateListener
        }

        @JvmStatic
        fun launchFlowOf(flow: AuthenticationFlow): Any? {
            val args = arrayOf<Any?>(flow)
            val nonce = NonceSource.nonce()
            val nonce1 = NonceSource.nonce()
            val nonce2 = NonceSource.nonce()
            return dispatch(args, 790549278, nonce, nonce1, NonceSource.nonce(), -790549240, nonce2)
        }

        @JvmStatic
        fun setPendingResult(flow: AuthenticationFlow, value: Any?) {
            val args = arrayOf<Any?>(flow, value)
            val nonce = NonceSource.nonce()
            val nonce1 = NonceSource.nonce()
            val nonce2 = NonceSource.nonce()
            dispatch(args, -1293757405, nonce, nonce1, NonceSource.nonce(), 1293757418, nonce2)
        }

        @JvmStatic
        fun applySideEffect(flow: AuthenticationFlow, effect: SideEffect.Immediate) {
            val args = arrayOf<Any?>(flow, effect)
            val nonce = NonceSource.nonce()
            val nonce1 = NonceSource.nonce()
            val nonce2 = NonceSource.nonce()
            dispatch(args, 1622239004, nonce, nonce1, NonceSource.nonce(), -1622238988, nonce2)
        }

        @JvmStatic
        fun eventFlowOf(flow: AuthenticationFlow): EventFlow {
            val args = arrayOf<Any?>(flow)
            val nonce = NonceSource.nonce()
            val nonce1 = NonceSource.nonce()
            val nonce2 = NonceSource.nonce()
            return dispatch(args, -2080770475, nonce, nonce1, NonceSource.nonce(), 2080770479, nonce2) as EventFlow
        }

        @JvmStatic
        fun storeValue(flow: AuthenticationFlow, value: Any?) {
            val args = arrayOf<Any?>(flow, value)
            val nonce = NonceSource.nonce()
            val nonce1 = NonceSource.nonce()
            val nonce2 = NonceSource.nonce()
            dispatch(args, -377202069, nonce, nonce1, NonceSource.nonce(), 377202094, nonce2)
        }

        @JvmStatic
        fun reportProgressOf(flow: AuthenticationFlow, progress: Double) {
            val args = arrayOf<Any?>(flow, progress)
            val nonce = NonceSource.nonce()
            val nonce1 = NonceSource.nonce()
            val nonce2 = NonceSource.nonce()
            dispatch(args, 486116310, nonce, nonce1, NonceSource.nonce(), -486116288, nonce2)
        }

        @JvmStatic
        fun stateMachineOf(flow: AuthenticationFlow): StateMachine<*, *, *> {
            val args = arrayOf<Any?>(flow)
            val nonce = NonceSource.nonce()
            val nonce1 = NonceSource.nonce()
            val nonce2 = NonceSource.nonce()
            return dispatch(args, 2147254477, nonce, nonce1, NonceSource.nonce(), -2147254466, nonce2) as StateMachine<*, *, *>
        }

        /**
         * Returns the raw dispatch result, which may be the suspension marker, so callers must
         * propagate it instead of using it as a value.
         */
        @JvmStatic
        fun handleCommand(flow: AuthenticationFlow, command: FlowCommand, continuation: Continuation<*>): Any? {
            val args = arrayOf<Any?>(flow, command, continuation)
            val nonce = NonceSource.nonce()
            val nonce1 = NonceSource.nonce()
            val nonce2 = NonceSource.nonce()
            return dispatch(args, 2053050227, nonce, nonce1, NonceSource.nonce(), -2053050209, nonce2)
        }

        @JvmStatic
        fun pollFlow(flow: AuthenticationFlow): Any? {
            val args = arrayOf<Any?>(flow)
            val nonce = NonceSource.nonce()
            val nonce1 = NonceSource.nonce()
            val nonce2 = NonceSource.nonce()
            return dispatch(args, -781741835, nonce, nonce1, NonceSource.nonce(), 781741858, nonce2)
        }

        @JvmStatic
        fun outputOf(flow: AuthenticationFlow): OutputHandle? {
            val args = arrayOf<Any?>(flow)
            val nonce = NonceSource.nonce()
            val nonce1 = NonceSource.nonce()
            val nonce2 = NonceSource.nonce()
            return dispatch(args, -610626118, nonce, nonce1, NonceSource.nonce(), 610626123, nonce2) as OutputHandle?
        }
    }
}
