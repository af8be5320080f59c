/*
 * Runs a background thread that repeatedly takes the item most recently passed to replaceItem and
 * delivers it to a callback, sleeping a configurable delay before each take. The pending deque has
 * capacity one and replaceItem clears it before offering, so only the newest undelivered item
 * survives. run, setDelay and stopWorker each pack their arguments and call dispatch, which routes
 * to consumeLoop, updateDelay or inline stop code. setDelay and stopWorker interrupt the thread,
 * so a sleep or blocked take ends early and the loop rereads the delay and the running flag.
 */
package com.jallelor.sdk.core.animation2;

import com.jallelor.sdk.core.network.model.proto.ClientMotion;

import java.util.concurrent.BlockingDeque;
import java.util.concurrent.LinkedBlockingDeque;

/**
 * Worker thread that hands the most recently offered item to a callback, pausing between deliveries.
 */
public final class LatestItemWorker<T> extends Thread {

    // Control-flow state counters.
    private static int flowNext;

    private static int flowIndex = 1;

    /**
     * Set to null when the loop ends, after which no further deliveries happen.
     */
    private Callback<T> callback;
    /**
     * A capacity of one means at most one undelivered item is ever held.
     */
    private BlockingDeque<T> pending;
    /**
     * Milliseconds slept before every take except the first; it starts at 350.
     */
    private long delayMillis;
    /**
     * Set false by stopWorker and checked both at the top of each pass and again after take.
     */
    private boolean running;

    /**
     * The thread starts at the end of construction, and the callback must be non-null because
     * consumeLoop calls it without a check.
     */
    public LatestItemWorker(Callback<T> callbackParam) {
        running = true;
        pending = new LinkedBlockingDeque<>(1);
        delayMillis = 350L;
        callback = callbackParam;
        start();
    }

    @Override
    public void run() {
        Object[] args = new Object[]{this};
        int firstId = ClientMotion.VectorSeries.VectorSeriesIds.nextId();
        int secondId = ClientMotion.VectorSeries.VectorSeriesIds.nextId();
        int thirdId = ClientMotion.VectorSeries.VectorSeriesIds.nextId();
        dispatch(ClientMotion.VectorSeries.VectorSeriesIds.nextId(), firstId, 365335883, args, secondId, -365335881, thirdId);
    }

    /**
     * The first pass sleeps 0 ms, so the first item is delivered as soon as it arrives, and later
     * passes sleep delayMillis first. For example, with 350 ms, two items offered 100 ms apart
     * during that sleep result in only the second being delivered.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static Object consumeLoop(Object[] args) {
        LatestItemWorker worker = (LatestItemWorker) args[0];
        int state = (flowIndex + 109) % 128;
        flowNext = state;
        int overlap = state & 0x29;
        int mixed = -(-(state ^ 0x29 | overlap));
        flowIndex = ((overlap ^ mixed) + ((mixed & overlap) << 1)) % 128;
        long delay = 0L;
        while (worker.running) {
            int loopState = flowNext;
            int shifted = (loopState ^ 0x39 | loopState & 0x39) << 1;
            int negated = -(~loopState & 0x39 | loopState & ~0x39);
            flowIndex = ((shifted ^ negated) + ((negated & shifted) << 1)) % 128;
            try {
                Thread.sleep(delay);
                // Blocks until replaceItem offers an item; an interrupt here or during the sleep
                // lands in the catch and skips delivery for that pass.
                Object item = worker.pending.take();
                // Rechecked so that an item taken after stopWorker cleared the flag is dropped
                // instead of delivered.
                if (worker.running) {
                    int callState = flowNext;
                    int callOverlap = callState & 0x4d;
                    int callShifted = (callState ^ 0x4d | callOverlap) << 1;
                    int callNegated = -((callState | 0x4d) & ~callOverlap);
                    int next = ((callShifted | callNegated) << 1) - (callNegated ^ callShifted);
                    flowIndex = next % 128;
                    if (next % 2 != 0) {
                        // The callback runs on this worker thread, and any runtime exception it
                        // throws escapes consumeLoop and ends the thread.
                        worker.callback.call(item);
                    } else {
                        worker.callback.call(item);
                        int trap = 18 / 0;
                    }
                    int doneState = flowNext;
                    flowIndex = (((doneState | 0x27) << 1) - (doneState ^ 0x27)) % 128;
                }
                flowIndex = (flowNext + 3) % 128;
            } catch (InterruptedException e) {
                // Woken by setDelay or stopWorker; the loop re-checks the running flag.
            }
            // Read after every pass, including interrupted ones, so a new setDelay value applies
            // from the next sleep onward.
            delay = worker.delayMillis;
            int afterState = flowIndex;
            flowNext = ((afterState ^ 0x51) + ((afterState & 0x51) << 1)) % 128;
        }
        worker.callback = null;
        int end = flowNext + 45;
        flowIndex = end % 128;
        if (end % 2 == 0) {
            throw null;
        }
        return null;
    }

    /**
     * Synchronized, so the clear and offer of concurrent callers cannot interleave. After clear
     * the deque is empty and only this method adds to it, so offer always finds room.
     */
    public final synchronized void replaceItem(T item) {
        int state = flowNext;
        int next = ((state | 0x49) << 1) - (state ^ 0x49);
        flowIndex = next % 128;
        if (next % 2 == 0) {
            pending.clear();
            pending.offer(item);
            int trap = 63 / 0;
        } else {
            pending.clear();
            pending.offer(item);
        }
    }

    /**
     * An interrupt that lands while the callback is running leaves the thread's flag set, so the
     * next sleep throws at once and that pass skips its take.
     */
    public final void setDelay(long delay) {
        Object[] args = new Object[]{this, delay};
        int firstId = ClientMotion.VectorSeries.VectorSeriesIds.nextId();
        int secondId = ClientMotion.VectorSeries.VectorSeriesIds.nextId();
        int thirdId = ClientMotion.VectorSeries.VectorSeriesIds.nextId();
        dispatch(ClientMotion.VectorSeries.VectorSeriesIds.nextId(), firstId, -1656228743, args, secondId, 1656228744, thirdId);
    }

    /**
     * Does not wait for the thread to finish, and a callback that is already running completes
     * before the loop exits.
     */
    public final void stopWorker() {
        Object[] args = new Object[]{this};
        int firstId = ClientMotion.VectorSeries.VectorSeriesIds.nextId();
        int secondId = ClientMotion.VectorSeries.VectorSeriesIds.nextId();
        int thirdId = ClientMotion.VectorSeries.VectorSeriesIds.nextId();
        dispatch(ClientMotion.VectorSeries.VectorSeriesIds.nextId(), firstId, -1219615890, args, secondId, 1219615890, thirdId);
    }

    @SuppressWarnings("rawtypes")
    private static Object updateDelay(Object[] args) {
        LatestItemWorker self = (LatestItemWorker) args[0];
        // The delay arrives boxed as a Long from setDelay's array and is read through Number.
        long delay = ((Number) args[1]).longValue();
        int state = flowIndex;
        int next = (state & ~0x53 | ~state & 0x53) + ((state & 0x53) << 1);
        flowNext = next % 128;
        if (next % 2 != 0) {
            self.delayMillis = delay;
            self.interrupt();
            int trap = 92 / 0;
        } else {
            self.delayMillis = delay;
            self.interrupt();
        }
        int after = flowIndex + 91;
        flowNext = after % 128;
        if (after % 2 != 0) {
            throw null;
        }
        return null;
    }

    // Routes to the implementation chosen by the selector pair; the noise arguments cancel out.
    @SuppressWarnings("rawtypes")
    public static Object dispatch(int noiseA, int noiseB, int selector, Object[] args, int noiseC, int selectorMask, int noiseD) {
        int notSelector = ~selector;
        int maskTerm = ~(notSelector | selectorMask);
        int firstTerm = ~(notSelector | noiseB) | maskTerm | ~(selectorMask | noiseB);
        int secondTerm = ~(notSelector | ~noiseB) | maskTerm;
        int thirdTerm = ~(noiseB | selector) | ~(~selectorMask | selector);
        int sum = selector + selectorMask + noiseC + 929125522 * noiseD + 1849324972 * noiseA;
        int sumSquared = sum * sum;
        int hash = selector * -2058557531 - 518432259 + selectorMask * -2058559676 + firstTerm * -715 + secondTerm * -715 + thirdTerm * 715
                + noiseC * -2058558961 + noiseD * 548722830 + noiseA * 1549712660 + sumSquared * -2087387136;
        int route = 1419820811 * selector + 1146290176 + -1462591364 * selectorMask + firstTerm * 470851707 + 470851707 * secondTerm
                + -470851707 * thirdTerm + -1933443072 * noiseC + -291241984 * noiseD + 1012400128 * noiseA + -1810169856 * sumSquared
                + hash * hash * -343605248;
        // A route of 1 runs updateDelay, a route of 2 runs consumeLoop, and any other value runs
        // the stop path below.
        if (route != 1) {
            if (route != 2) {
                LatestItemWorker self = (LatestItemWorker) args[0];
                int stopState = flowNext;
                flowIndex = (((stopState | 0x63) << 1) - (stopState ^ 0x63)) % 128;
                // running is cleared before the interrupt, so when the worker wakes in the catch
                // and loops, it sees false and exits.
                self.running = false;
                self.interrupt();
                int afterState = flowIndex;
                int combined = afterState | 0x77;
                flowNext = ((combined << 1) - ~-(~(afterState & 0x77) & combined) - 1) % 128;
                return null;
            }
            return consumeLoop(args);
        }
        return updateDelay(args);
    }

    /**
     * Invoked on the worker thread, once for each delivered item.
     */
    public interface Callback<T> {

        void call(T t);
    }
}
