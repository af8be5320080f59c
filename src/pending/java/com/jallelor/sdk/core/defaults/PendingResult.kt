/*
 * Resumes a suspended SessionController call: invokeSuspend stores the incoming value, flags the
 * label and then passes the owner, a null slot and this continuation to
 * SessionController.dispatch. It returns whatever that dispatch call returns. The two companion
 * counters are shared by every instance and change on each resume.
 */
package com.jallelor.sdk.core.defaults

import com.jallelor.sdk.core.transientmode.ProcessInfo
import com.fenlalin.online.nhsonline.Continuation
import com.fenlalin.online.nhsonline.ContinuationImpl

// Continuation of the owner's suspending call: stores the result, marks the label as resumed
// and re-enters the owner's dispatch with itself as the continuation.
internal class PendingResult(
    private val owner: SessionController,
    completion: Continuation<in PendingResult>?
) : ContinuationImpl(completion) {

    /**
     * Last value passed to invokeSuspend, stored before the dispatch call that follows.
     */
    @JvmField
    var result: Any? = null
    @JvmField
    var pendingSource: Any? = null
    @JvmField
    var pendingValue: Any? = null
    @JvmField
    var label = 0

    override fun invokeSuspend(result: Any): Any? {
        val counter = branchCounter
        // Equals (branchCounter + 23) % 128; with the initial counter of 1 this gives 24.
        branchState = ((counter xor 0x17) + ((counter and 0x17) shl 1)) % 128
        this.result = result
        val label = this.label
        // Sets the sign bit of the label.
        this.label = (label and Int.MIN_VALUE) or (label xor Int.MIN_VALUE)
        val args = arrayOf<Any?>(owner, null, this)
        val firstTick = ProcessInfo.tickClock()
        val secondTick = ProcessInfo.tickClock()
        val thirdTick = ProcessInfo.tickClock()

        val value = SessionController.dispatch(
            ProcessInfo.tickClock(),
            -1704841041,
            args,
            firstTick,
            1704841069,
            secondTick,
            thirdTick
        )
        val state = branchState
        val flipped = state xor 0x5b
        val doubled = ((state and 0x5b) or flipped) shl 1
        val negated = -flipped
        // Equals (branchState + 91) % 128, so a state of 24 from the first resume yields a counter
        // of 115.
        branchCounter = ((doubled and negated) + (doubled or negated)) % 128
        return value
    }

    companion object {
        private var branchCounter = 1
        private var branchState = 0
    }
}
