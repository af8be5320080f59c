/*
 * Forwards result-observer callbacks to the relay's streams without changing them. Each callback
 * writes to one stream, and no state is kept here.
 */
package com.jallelor.sdk.core.flow

import com.jallelor.sdk.core.capture.ResultObserver
import com.jallelor.sdk.core.channel.StreamProvider
import com.jallelor.sdk.core.timing.ErrorEvent
import com.jallelor.sdk.core.timing.RandomCharSource

internal class EventRelay(private val relay: StreamProvider) : ResultObserver {

  override fun observeCharacter(randomChar: RandomCharSource) = relay.errorStream.send(randomChar)

  override fun observeError(error: ErrorEvent) = relay.eventStream.send(error)
}
