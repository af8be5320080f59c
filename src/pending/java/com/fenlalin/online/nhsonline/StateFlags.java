/*
 * Turns a flow of start and end markers into a bit mask held in state. collectStatus tracks which
 * start markers are still open and, after every event, rebuilds the mask from them, so the hasFlag
 * methods can test single bits.
 */
package com.fenlalin.online.nhsonline;

import kotlin.Unit;

public final class StateFlags {


    /**
     * The values 1, 2 and 4 use separate bits, so they combine with OR without clashing.
     */
    public final int FLAG_ONE = 1;

    public final int FLAG_TWO = FLAG_ONE + 1;

    public final int FLAG_FOUR = FLAG_TWO * FLAG_TWO;

    public final IntStateHolder state = IntStates.create(0);

    public final MarkerSource source;


    public StateFlags(MarkerSource source){
        super();
        this.source = source;
    }


    public final Object collectStatus(Continuation continuation) {
        // Start markers that are still open; the list lives only for this collection.
        final MutableElementList flags = new MutableElementList(0,1,null);

        Object obj = this.source.getMarkers().collect(new FlowCollector() {
            private final MutableElementList events = flags;
            private final StateFlags owner = StateFlags.this;

            @Override
            public Object emit(Object value, Continuation continuation2) {
                // NoOp, Active and press Begin markers add an entry; each end, finish or abort
                // marker below removes the start it refers to.
                if (value instanceof NoOpMarker || (value instanceof ActiveMarker) || (value instanceof PressMarker.Begin)) {
                    this.events.add(value);
                }
                else if (value instanceof NoOpMarkerEnd) {
                    this.events.remove(((NoOpMarkerEnd) value).getStart());
                }
                else if (value instanceof ActiveMarkerEnd) {
                    this.events.remove(((ActiveMarkerEnd) value).getStart());
                }
                else if (value instanceof PressMarker.Finish) {
                    this.events.remove(((PressMarker.Finish) value).getStart());
                }
                else if (value instanceof PressMarker.Abort) {
                    this.events.remove(((PressMarker.Abort) value).getStart());
                }
                ElementList simpleConsumer = this.events;
                StateFlags stateFlags = this.owner;
                Object[] array = simpleConsumer.content;
                int numUsed = simpleConsumer.size;
                // Example: an open ActiveMarker and an open PressMarker.Begin give 1 | 4 = 5; once
                // the Begin finishes, the next event leaves 1. Because the mask is rebuilt from
                // scratch, a flag stays set while any start of its kind remains open.
                int mask = 0;
                for (int i = 0; i < numUsed; i++) {
                    Object source = array[i];
                    int flag;
                    if (source instanceof NoOpMarker) {
                        flag = getFlagTwo(stateFlags);
                    } else if (source instanceof ActiveMarker) {
                        flag = getFlagOne(stateFlags);
                    } else if (source instanceof PressMarker.Begin) {
                        flag = getFlagFour(stateFlags);
                    } else {
                        continue;
                    }
                    mask |= flag;
                }
                // Set after every event, including events that match none of the marker types.
                getState(this.owner).setIntValue(mask);
                return Unit.INSTANCE;
            }
        }, continuation);
        // Returns the suspension marker when collect suspends, and Unit otherwise.
        if (obj == CoroutineMarkers.suspendedMarker()) {
            return obj;
        }
        return Unit.INSTANCE;
    }

    /**
     * These static accessors let the anonymous collector read this instance's fields.
     */
    public static final int getFlagOne(StateFlags stateFlags) {
        return stateFlags.FLAG_ONE;
    }

    public static final int getFlagTwo(StateFlags stateFlags) {
        return stateFlags.FLAG_TWO;
    }

    public static final int getFlagFour(StateFlags stateFlags) {
        return stateFlags.FLAG_FOUR;
    }

    public static final IntStateHolder getState(StateFlags stateFlags) {
        return stateFlags.state;
    }

    /**
     * Reads the state's current value on each call; nothing is cached.
     */
    public final boolean hasFlagOne(){
        return (this.state.getIntValue() & this.FLAG_ONE) != 0;
    }

    public final boolean hasFlagTwo(){
        return (this.state.getIntValue() & this.FLAG_TWO) != 0;
    }

    public final boolean hasFlagFour(){
        return (this.state.getIntValue() & this.FLAG_FOUR) != 0;
    }

}
