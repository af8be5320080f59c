/*
 * Abstract list node acting as a disposable job handle; it always reports active with no parent,
 * and subclasses decide cancellation.
 */
package com.fenlalin.online.nhsonline

import kotlinx.coroutines.i

abstract class JobHolder : LinkedListNode(), Disposable, JobState {

    /**
     * Must be assigned before dispose or toString read it, or the lateinit access throws.
     */
    lateinit var job: i

    override fun dispose() {
        job.F0(this)
    }

    override fun isActive(): Boolean = true

    override fun getParent(): JobNodeList? = null

    abstract fun shouldCancel(): Boolean

    abstract fun onCancelled(cause: Throwable)

    override fun toString(): String =
        "${DebugNames.className(this)}@${DebugNames.address(this)}" +
            "[job@${DebugNames.address(job)}]"
}
