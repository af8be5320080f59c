/*
 * Suspends while collecting owner.pages, handing every emitted value to an EventForwarder built on
 * the same owner.
 */
package com.jallelor.sdk.core.defaults

import kotlinx.coroutines.CoroutineScope

internal class FlowCollectLambda(private val owner: PageCache) {
    suspend operator fun invoke(scope: CoroutineScope) {
        owner.pages.collect(EventForwarder(owner))
    }
}
