/*
 * Implements SequenceProvider by returning the AtomicCounter channel passed to its constructor.
 */
package com.jallelor.sdk.core.config2

import com.jallelor.sdk.core.channel.SequenceProvider
import com.jallelor.sdk.core.timing.AtomicCounter
import com.jallelor.sdk.core.timing.Channel

class StreamSupplier(private val source: Channel<AtomicCounter>) : SequenceProvider {
    /**
     * Each call returns that same channel instance.
     */
    override fun getSequenceChannel(): Channel<AtomicCounter> = source
}
