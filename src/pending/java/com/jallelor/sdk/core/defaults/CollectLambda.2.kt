package com.jallelor.sdk.core.defaults

internal class CollectLambda(private val owner: CacheHost) {
    /**
     * Suspends while collecting owner.observe(), passing each emitted value to a ResultEmitter
     * built on the same owner.
     */
    suspend fun collectInto() {
        owner.observe().collect(ResultEmitter(owner))
    }
}
