package com.jallelor.sdk.core.state

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.emptyFlow

/**
 * The engine's event bus (state2/AuthenticationFlow's `eventBus`, config/SdkCoreComponent's `storage`): its state
 * updates are the capture session's [SessionEvent]s, its error updates the session's failure [Outcome]s; the engine's
 * other streams have no source in the build (empty), and each value and channel it reads or writes is a flow of its own.
 */
internal class DefaultEventFlow(
    private val sessionEvents: Flow<SessionEvent>,
    private val failures: Flow<Outcome>,
) : EventFlow {
    private val channels = List(28) { MutableStateFlow<Any?>(null) }
    private val collectors = List(26) { MutableSharedFlow<Any?>(extraBufferCapacity = BUFFERED) }
    private val values = List(4) { MutableStateFlow<Any?>(null) }
    private val shared = List(5) { MutableSharedFlow<Any?>(extraBufferCapacity = BUFFERED) }

    override fun resultChannel1() = channels[0]
    override fun resultChannel2() = channels[1]
    override fun resultChannel3() = channels[2]
    override fun resultChannel4() = channels[3]
    override fun resultChannel5() = channels[4]
    override fun resultChannel6() = channels[5]
    override fun resultChannel7() = channels[6]
    override fun resultChannel8() = channels[7]
    override fun resultChannel9() = channels[8]
    override fun resultChannel10() = channels[9]
    override fun resultChannel11() = channels[10]
    override fun resultChannel12() = channels[11]
    override fun resultChannel13() = channels[12]
    override fun resultChannel14() = channels[13]
    override fun resultChannel15() = channels[14]
    override fun resultChannel16() = channels[15]
    override fun resultChannel17() = channels[16]
    override fun resultChannel18() = channels[17]
    override fun resultChannel19() = channels[18]
    override fun resultChannel20() = channels[19]
    override fun resultChannel21() = channels[20]
    override fun resultChannel22() = channels[21]
    override fun resultChannel23() = channels[22]
    override fun resultChannel24() = channels[23]
    override fun resultChannel25() = channels[24]
    override fun resultChannel26() = channels[25]
    override fun resultChannel27() = channels[26]
    override fun resultChannel28() = channels[27]
    override fun flowCollector1() = collectors[0]
    override fun flowCollector2() = collectors[1]
    override fun flowCollector3() = collectors[2]
    override fun flowCollector4() = collectors[3]
    override fun flowCollector5() = collectors[4]
    override fun flowCollector6() = collectors[5]
    override fun flowCollector7() = collectors[6]
    override fun flowCollector8() = collectors[7]
    override fun flowCollector9() = collectors[8]
    override fun flowCollector10() = collectors[9]
    override fun flowCollector11() = collectors[10]
    override fun flowCollector12() = collectors[11]
    override fun flowCollector13() = collectors[12]
    override fun flowCollector14() = collectors[13]
    override fun flowCollector15() = collectors[14]
    override fun flowCollector16() = collectors[15]
    override fun flowCollector17() = collectors[16]
    override fun flowCollector18() = collectors[17]
    override fun flowCollector19() = collectors[18]
    override fun flowCollector20() = collectors[19]
    override fun flowCollector21() = collectors[20]
    override fun flowCollector22() = collectors[21]
    override fun flowCollector23() = collectors[22]
    override fun flowCollector24() = collectors[23]
    override fun flowCollector25() = collectors[24]
    override fun flowCollector26() = collectors[25]

    override fun stateUpdates(): Flow<Any> = sessionEvents
    override fun errorUpdates(): Flow<Any> = failures
    override fun progressUpdates(): Flow<Any> = emptyFlow()
    override fun statusUpdates(): Flow<Any> = emptyFlow()
    override fun captureUpdates(): Flow<Any> = emptyFlow()
    override fun resultUpdates(): Flow<Any> = emptyFlow()
    override fun cancelUpdates(): Flow<Any> = emptyFlow()

    override fun stateFlow() = shared[0]
    override fun eventFlow() = shared[1]
    override fun outgoingEvents() = shared[2]
    override fun feedbackFlow() = shared[3]
    override fun getEvents() = shared[4]
    override fun progressState() = values[0]
    override fun latestFrame() = values[1]
    override fun getOptions() = values[2]
    override fun getSessionInfo() = values[3]

    /** Clears what the bus holds: every value back to none, and what the shared flows replay. */
    override fun reset() {
        (channels + values).forEach { it.value = null }
        (collectors + shared).forEach { it.resetReplayCache() }
    }

    private companion object {
        const val BUFFERED = 64
    }
}
