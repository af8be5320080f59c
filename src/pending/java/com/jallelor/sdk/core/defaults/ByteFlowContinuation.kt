package com.jallelor.sdk.core.defaults

import android.os.Process
import com.jallelor.sdk.core.camera.AspectMode
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.onEach

var callCount = 0

var cachedTid = 0

// Re-reads the thread id only once every 5904845 calls, starting with the first one.
val cachedThreadId: Int get() {
    val remainder = callCount % 5904845
    callCount++
    if (remainder != 0) {
        return cachedTid
    }
    cachedTid = Process.myTid()
    return cachedTid
}

internal suspend fun CoroutineScope.collectFlow(continuation: ByteConfig) {
    val bar = continuation.source()
    val baz = com.jallelor.sdk.core.defaults.CameraLogContinuation(continuation, null) as suspend (AspectMode?) -> Unit
    // onEach only wraps the flow; nothing is emitted or logged until collect runs.
    val flow: Flow<AspectMode?> = bar.onEach(baz)
    // Suspends until the source flow completes, handing each emitted value to baz before dropping
    // it.
    return flow.collect()
}
