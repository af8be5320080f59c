/*
 * Carries a dispatcher inside a coroutine context, retrievable through the companion key.
 */
package com.fenlalin.online.nhsonline

import kotlin.coroutines.ContinuationInterceptor
import kotlin.coroutines.CoroutineContext

class TransactionElement(
    val transactionDispatcher: ContinuationInterceptor
) : CoroutineContext.Element {

    /**
     * Lets callers look it up with context[TransactionElement].
     */
    companion object Key : CoroutineContext.Key<TransactionElement>

    override val key: CoroutineContext.Key<*>
        get() = Key
}
