/*
 * Resumes a suspended SessionController call: on resume it stores the result, ORs the sign bit
 * into its label, and passes the owner and itself through SessionController.dispatch with fresh
 * ProcessInfo seeds.
 */
package com.jallelor.sdk.core.defaults

import com.jallelor.sdk.core.transientmode.ProcessInfo
import com.fenlalin.online.nhsonline.Continuation
import com.fenlalin.online.nhsonline.ContinuationImpl

internal class PendingContinuation(
    private val owner: SessionController,
    completion: Continuation<*>?
) : ContinuationImpl(completion) {
    var pending: Any? = null
    var cachedValue: Any? = null
    var result: Any? = null
    var label: Int = 0

    override fun invokeSuspend(`$result`: Any): Any? {
        this.result = `$result`
        this.label = this.label or Int.MIN_VALUE
        // Dispatch receives the owner first, an empty middle slot, and this continuation last.
        val args = arrayOf<Any?>(owner, null, this)
        val seed = ProcessInfo.nextSeed()
        val seed1 = ProcessInfo.nextSeed()
        val seed2 = ProcessInfo.nextSeed()
        // The constant pair selects the suspended SessionController call to resume.
        return SessionController.dispatch(ProcessInfo.nextSeed(), -100222648, args, seed, 100222677, seed1, seed2)
    }
}
