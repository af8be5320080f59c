/*
 * Wraps a bound reference to SessionManager.startSession as a four-argument function, so invoking
 * it carries a context, a session, a completion callback and a continuation toward the session
 * manager. invoke packs itself and the arguments into a five-slot array and passes it to dispatch
 * together with fresh keys and route constants. dispatch evaluates an integer expression over
 * those values. It then either hands the array to forward, which swaps in the bound SessionManager
 * and calls runSession, or rechecks the types and dispatches again with invokeSession's route
 * constants.
 */
package com.jallelor.sdk.core.session

import android.content.Context
import com.jallelor.sdk.api.JalleLor
import com.jallelor.sdk.core.common.DispatchKeys
import com.jallelor.sdk.core.motion.SessionManager
import com.jallelor.sdk.core.nativecode.keys.InvokeKeys
import kotlin.coroutines.Continuation
import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * The arity 4 and the JVM signature string given to the superclass describe the referenced
 * startSession member. The receiver is kept as the bound receiver that forward later reads.
 */
internal class SessionStarter(receiver: Any?) : FunctionReferenceImpl(
    4, receiver,
    SessionManager::class.java,
    "startSession",
    "startSession\$jallelor_liteRelease(Landroid/content/Context;Lcom/jallelor/sdk/api/JalleLor\$Session;Lkotlin/jvm/functions/Function0;Lkotlin/coroutines/Continuation;)Ljava/lang/Object;",
    0
),
    Function4<Any?, Any?, Any?, Any?, Any?> {
    override fun invoke(context: Any?, session: Any?, onComplete: Any?, continuation: Any?): Any? {
        // Slot 0 holds this so that forward can reach boundReceiver, and slots 1 to 4 keep the
        // argument order that forward casts against.
        val args = arrayOf(this, context, session, onComplete, continuation)
        val firstKey = InvokeKeys.next()
        val secondKey = InvokeKeys.next()
        // Kotlin evaluates arguments left to right, so the keys are drawn as leftKey, innerKey,
        // outerKey and then rightKey, not in parameter order.
        return dispatch(InvokeKeys.next(), args, -1267844614, firstKey, secondKey, 1267844615, InvokeKeys.next())
    }

    /**
     * Typed counterpart of invoke with the route pair -11953942 and 11953942, which is the same
     * pair dispatch uses when it dispatches again.
     */
    private fun invokeSession(
        context: Context,
        session: JalleLor.Session,
        onComplete: Function0<Unit>,
        continuation: Continuation<in Unit>
    ): Any? {
        val args = arrayOf<Any?>(this, context, session, onComplete, continuation)
        val firstKey = InvokeKeys.next()
        val secondKey = InvokeKeys.next()
        return dispatch(InvokeKeys.next(), args, -11953942, firstKey, secondKey, 11953942, InvokeKeys.next())
    }

    companion object {
        // Rolling counters updated on each call; a parity check on them may throw.
        private var stateA: Int = 1
        private var stateB: Int = 0

        // Passes the bound receiver and the call arguments on to the session manager.
        private fun forward(args: Array<Any?>): Any? {
            // Same layout as args, except that slot 0 is replaced by the bound SessionManager
            // instead of the reference object.
            val forwarded = arrayOfNulls<Any>(5)
            val reference = args[0] as SessionStarter
            // Each cast throws ClassCastException when a slot holds the wrong type, so runSession
            // is never reached with mistyped arguments.
            val context = args[1] as Context
            val session = args[2] as JalleLor.Session
            val onComplete = args[3] as Function0<*>
            val continuation = args[4] as Continuation<*>
            val step = stateB + 17
            stateA = step % 128
            val parity = step % 2
            forwarded[0] = reference.boundReceiver as SessionManager
            forwarded[1] = context
            forwarded[2] = session
            forwarded[3] = onComplete
            forwarded[4] = continuation
            if (parity != 0) {
                val firstKey = DispatchKeys.next()
                val secondKey = DispatchKeys.next()
                val thirdKey = DispatchKeys.next()
                return SessionManager.runSession(
                    1017965227, secondKey, firstKey, -1017965216, DispatchKeys.next(), thirdKey, forwarded
                )
            }
            val firstKey = DispatchKeys.next()
            val secondKey = DispatchKeys.next()
            val thirdKey = DispatchKeys.next()
            SessionManager.runSession(
                1017965227, secondKey, firstKey, -1017965216, DispatchKeys.next(), thirdKey, forwarded
            )
            throw NullPointerException()
        }

        // Forwards directly unless the mixed keys evaluate to 1, in which case it re-dispatches once.
        @JvmStatic
        fun dispatch(
            outerKey: Int,
            args: Array<Any?>,
            routeLow: Int,
            leftKey: Int,
            innerKey: Int,
            routeHigh: Int,
            rightKey: Int
        ): Any? {
            val notHigh = routeHigh.inv()
            val notLeft = leftKey.inv()
            // By De Morgan, highAndLeft is routeHigh AND leftKey, and neitherLowNorLeft has bits
            // set only where routeLow and leftKey are both clear.
            val highAndLeft = (notHigh or notLeft).inv()
            val neitherLowNorLeft = (routeLow or leftKey).inv()
            val pairMask = highAndLeft or neitherLowNorLeft
            val notLow = routeLow.inv()
            val highMask = highAndLeft or (notLow or routeHigh).inv() or neitherLowNorLeft
            val tripleMask = (leftKey or (routeLow or routeHigh)).inv() or (notHigh or notLow or notLeft).inv()
            // All Int arithmetic here wraps on overflow, so the products and squares are taken
            // modulo 2^32, and the test below compares that wrapped value with 1.
            val linear = routeLow + routeHigh + innerKey + 1322235619 * outerKey + 440487356 * rightKey
            val linearSquared = linear * linear
            val inner = routeLow * 157034417 + 1376579869 + routeHigh * 157036385 + pairMask * -1968 +
                highMask * 984 + tripleMask * 984 + innerKey * 157035401 + outerKey * -982187909 +
                rightKey * -1869533796 + linearSquared * -899022848
            if (-1102165783 * routeLow - 2100690944 + -281430247 * routeHigh + -820735536 * pairMask +
                highMask * 410367768 + 410367768 * tripleMask + -691798016 * innerKey + -942931968 * outerKey +
                -1410334720 * rightKey + 1251606528 * linearSquared + inner * inner * -511311872 != 1
            ) {
                return forward(args)
            }
            // This path casts every slot itself, so a mistyped argument fails here instead of in
            // forward.
            val forwarded = arrayOfNulls<Any>(5)
            forwarded[0] = args[0] as SessionStarter
            val context = args[1]
            val session = args[2]
            val onComplete = args[3]
            val continuation = args[4]
            stateA = (stateB + 71) % 128
            forwarded[1] = context as Context
            forwarded[2] = session as JalleLor.Session
            forwarded[3] = onComplete as Function0<*>
            forwarded[4] = continuation as Continuation<*>
            val firstKey = InvokeKeys.next()
            val secondKey = InvokeKeys.next()
            // Freshly drawn keys mean the expression is evaluated again with new inputs on this
            // nested call.
            val result = dispatch(
                InvokeKeys.next(), forwarded, -11953942, firstKey, secondKey, 11953942, InvokeKeys.next()
            )
            stateA = (stateB + 67) % 128
            return result
        }
    }
}
