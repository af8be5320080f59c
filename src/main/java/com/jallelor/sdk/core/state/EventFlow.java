/*
 * Gathers the hot streams one session shares: raw MutableStateFlow slots that each hold a single
 * current value, FlowCollector sinks that accept emitted values, read-side Flow, SharedFlow and
 * StateFlow views, and a reset hook. Producers write through the mutable types and consumers
 * collect or read the others. A value set on a MutableStateFlow reaches every active collector of
 * that flow, while a collector that starts later sees only the latest value.
 */
package com.jallelor.sdk.core.state;

import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowCollector;
import kotlinx.coroutines.flow.MutableSharedFlow;
import kotlinx.coroutines.flow.MutableStateFlow;
import kotlinx.coroutines.flow.StateFlow;

import org.jetbrains.annotations.NotNull;

/**
 * Each accessor must return a non-null MutableStateFlow or FlowCollector. Callers reach them by name,
 * so the order of declarations, including reset() in the middle, has no effect on them.
 */
public interface EventFlow {
    /**
     * Raw type, so reads and writes are not type-checked: a writer must store only what readers
     * cast to. Setting a value equal to the current one emits nothing, since a StateFlow conflates
     * equal values.
     */
    @NotNull
    MutableStateFlow resultChannel1();

    @NotNull
    MutableStateFlow resultChannel2();

    @NotNull
    MutableStateFlow resultChannel3();

    @NotNull
    MutableStateFlow resultChannel4();

    @NotNull
    MutableStateFlow resultChannel5();

    /**
     * emit on a FlowCollector is a suspend call, so writes through these sinks must run inside a
     * coroutine and may suspend the writer.
     */
    @NotNull
    FlowCollector flowCollector1();

    @NotNull
    MutableStateFlow resultChannel6();

    @NotNull
    MutableStateFlow resultChannel7();

    @NotNull
    MutableStateFlow resultChannel8();

    @NotNull
    MutableStateFlow resultChannel9();

    @NotNull
    MutableStateFlow resultChannel10();

    @NotNull
    MutableStateFlow resultChannel11();

    @NotNull
    MutableStateFlow resultChannel12();

    @NotNull
    FlowCollector flowCollector2();

    @NotNull
    FlowCollector flowCollector3();

    @NotNull
    FlowCollector flowCollector4();

    @NotNull
    FlowCollector flowCollector5();

    @NotNull
    FlowCollector flowCollector6();

    @NotNull
    FlowCollector flowCollector7();

    @NotNull
    FlowCollector flowCollector8();

    @NotNull
    FlowCollector flowCollector9();

    @NotNull
    FlowCollector flowCollector10();

    @NotNull
    FlowCollector flowCollector11();

    @NotNull
    FlowCollector flowCollector12();

    @NotNull
    FlowCollector flowCollector13();

    @NotNull
    FlowCollector flowCollector14();

    @NotNull
    FlowCollector flowCollector15();

    @NotNull
    FlowCollector flowCollector16();

    /**
     * Returns nothing, so whatever it restores becomes visible only through later reads of the
     * accessors or through collectors already attached to them.
     */
    void reset();

    @NotNull
    MutableStateFlow resultChannel13();

    @NotNull
    MutableStateFlow resultChannel14();

    @NotNull
    MutableStateFlow resultChannel15();

    @NotNull
    MutableStateFlow resultChannel16();

    @NotNull
    MutableStateFlow resultChannel17();

    @NotNull
    MutableStateFlow resultChannel18();

    @NotNull
    MutableStateFlow resultChannel19();

    @NotNull
    MutableStateFlow resultChannel20();

    @NotNull
    MutableStateFlow resultChannel21();

    @NotNull
    MutableStateFlow resultChannel22();

    @NotNull
    MutableStateFlow resultChannel23();

    @NotNull
    MutableStateFlow resultChannel24();

    @NotNull
    MutableStateFlow resultChannel25();

    @NotNull
    MutableStateFlow resultChannel26();

    @NotNull
    MutableStateFlow resultChannel27();

    @NotNull
    MutableStateFlow resultChannel28();

    @NotNull
    FlowCollector flowCollector17();

    @NotNull
    FlowCollector flowCollector18();

    @NotNull
    FlowCollector flowCollector19();

    @NotNull
    FlowCollector flowCollector20();

    @NotNull
    FlowCollector flowCollector21();

    @NotNull
    FlowCollector flowCollector22();

    @NotNull
    FlowCollector flowCollector23();

    @NotNull
    FlowCollector flowCollector24();

    @NotNull
    FlowCollector flowCollector25();

    @NotNull
    FlowCollector flowCollector26();

    // The streams and values state2/AuthenticationFlow reads by name (their element types are the
    // engine's: it casts what it reads).
    @NotNull
    Flow<Object> stateUpdates();

    @NotNull
    Flow<Object> progressUpdates();

    @NotNull
    Flow<Object> statusUpdates();

    @NotNull
    Flow<Object> captureUpdates();

    @NotNull
    Flow<Object> errorUpdates();

    @NotNull
    Flow<Object> resultUpdates();

    @NotNull
    Flow<Object> cancelUpdates();

    /**
     * A MutableSharedFlow keeps no current value: emit may suspend when its buffer is full,
     * tryEmit returns false instead of suspending, and a subscriber that joins after an emission
     * misses it unless the flow replays.
     */
    @NotNull
    MutableSharedFlow<Object> stateFlow();

    @NotNull
    MutableSharedFlow<Object> eventFlow();

    @NotNull
    MutableSharedFlow<Object> outgoingEvents();

    @NotNull
    MutableSharedFlow<Object> feedbackFlow();

    /**
     * Read-only StateFlow: value returns the latest state at once without collecting, and this
     * type gives callers no way to write it.
     */
    @NotNull
    StateFlow<Object> progressState();

    @NotNull
    StateFlow<Object> latestFrame();

    @NotNull
    StateFlow<Object> getOptions();

    @NotNull
    MutableSharedFlow<Object> getEvents();

    @NotNull
    StateFlow<Object> getSessionInfo();
}
