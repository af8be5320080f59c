package com.jallelor.sdk.core.state2

import com.jallelor.sdk.core.defaults.NonceSource
import com.jallelor.sdk.core.result.Logger

/**
 * The seed the logger's dispatch calls read, under the name they call it by. The first commit's
 * CameraFailureEmitter (src/pending: a collector of the engine, which doesn't compile yet) holds it
 * in its companion; until it joins, the seed is the process's CPU time, as [NonceSource] reads it.
 */
object CameraFailureEmitter {
    @JvmStatic
    fun next(): Int = NonceSource.nonce()

    /** A failure the session goes on without (defaults/ClientSession), logged as an error. */
    @JvmStatic
    fun report(tag: String, message: String) = Logger.error(tag, message, null)
}
