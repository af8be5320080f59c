/*
 * Timer task that, when due, only hands the callback to its owner's executor.
 */
package com.jallelor.sdk.core.runtime

import java.util.TimerTask

internal class TimeoutTask(
    private val owner: TimeoutScheduler,
    private val callback: () -> Unit) : TimerTask() {

    override fun run() {
        owner.executor.execute(callback)
    }
}
