/*
 * When invoked, builds a state from the target payload through StateFactory and attaches it to the
 * owning PageCache.
 */
package com.jallelor.sdk.core.defaults

import com.jallelor.sdk.core.state.StateFactory
import com.jallelor.sdk.core.state.event.EventPayload
import kotlinx.coroutines.CoroutineScope

internal class ResultSinkLambda(private val owner: PageCache, private val target: EventPayload) {
    suspend operator fun invoke(scope: CoroutineScope) {
        owner.attach(StateFactory.create(target))
    }
}
