/*
 * Routes each incoming Operation to the handler registered under its resolved class key, and
 * throws for NoOp and for any type without a registered handler.
 */
package com.jallelor.sdk.core.runtime

import com.jallelor.sdk.core.protection.Operation
import com.fenlalin.online.nhsonline.ClassKey
import com.fenlalin.online.nhsonline.ClassNameResolver

internal class MessageDispatcher(
    override val handlers: HashMap<ClassKey, (Operation) -> Unit>) : MessageSink {
    override fun onMessage(message: Operation) = dispatchMessage(message)

    private fun dispatchMessage(message: Operation) {
        when (message) {
            is Operation.NoOp -> throw Exception("Received unknown message")
            else -> {
                val key = ClassNameResolver.resolve(message.javaClass)

                if (handlers.containsKey(key)) {
                    // Only registered keys reach this call, so the same unknown-message error
                    // covers both NoOp and unregistered types.
                    handlers[key]?.invoke(message)
                } else {
                    throw Exception("Received unknown message")
                }
            }
        }
    }
}
