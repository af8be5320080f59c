package com.jallelor.sdk.core.timing

/**
 * The latest value of one telemetry stream (sent bytes, hold statistics, ...), null until one is
 * sent; the checks (checks/EventChannel) read it when a payload is built.
 */
class Channel<T>(@Volatile var value: T? = null) {
    fun send(item: T) {
        value = item
    }
}
