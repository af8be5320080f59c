/*
 * Hands a callback to the registration function given at construction: b2 registers boundCallback,
 * c2 passes null, and setCallback swaps the function, registering at once when Y1() is true.
 */
package com.fenlalin.online.nhsonline

class LifecycleCallbackHolder(
    private var callback: (((nr3) -> Unit)?) -> Unit
) : jk2.c() {

    private val boundCallback: (nr3) -> Unit = { target ->
        if (Y1()) {
            dq.b(R1()) { yo.a(this@LifecycleCallbackHolder) { target } }
        }

    }

    override fun b2() {
        callback(boundCallback)
    }

    override fun c2() {
        callback(null)
    }

    fun setCallback(
        callback: (((nr3) -> Unit)?) -> Unit
    ) {
        this.callback = callback
        if (Y1()) {
            callback(boundCallback)
        }
    }

}
