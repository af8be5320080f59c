/*
 * Groups a flow of frame samples into time-window segments and hands them out in bounded batches.
 * setSampleRate sets the window, batch size and history cap, resets all state under the mutex and
 * starts collecting the source, whose samples reach flushEntries through ItemEmitter and emitItem.
 * Closed segments pile up in entries until fetchSamples or fetchFrames takes them by cutoff time.
 * The mutex guards the open segment and entries, which the collector and fetching callers share.
 */
package com.jallelor.sdk.core.defaults

import com.jallelor.sdk.core.animation2.CoroutineJobHolder
import com.jallelor.sdk.core.support.LogTags
import com.jallelor.sdk.core.result.Logger
import com.jallelor.sdk.core.state.FrameFetcher
import com.jallelor.sdk.core.state.FrameStreamer
import com.jallelor.sdk.core.state.Service
import kotlinx.coroutines.flow.Flow
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

internal class Batcher(
    private val recorder: Service,
    private val ticker: MutableStateFlow<Long>,
    private val errorSink: MutableSharedFlow<Throwable>,
    private val source: Flow<FrameData>,
    parent: Job,
    dispatcher: CoroutineContext = Dispatchers.Default
) : CoroutineJobHolder(parent, dispatcher), FrameStreamer, FrameFetcher {

    /**
     * Only one collector runs at a time; each setSampleRate cancels it and replaces it.
     */
    private var collectJob: Job? = null

    private var capacity: Int = 5
    private var windowMillis: Long = 0L

    /**
     * Start time of the open segment; zero means no segment is open.
     */
    private var accumulated: Long = 0L
    private var lastStamp: Long = 0L

    private var nextId: Int = 0
    /**
     * History cap, set to ten times capacity; stays null until setSampleRate runs.
     */
    private var maxEntries: Int? = null
    private var pending = mutableMapOf<Int, FrameData>()
    private var counts = mutableMapOf<Int, Int>()

    private val mutex = Mutex()
    private val entries = ArrayList<TraceSegment>()

    override fun doStop() {
        LogTags.of(this)
        recorder.stop()
    }

    override fun handleCoroutineException(throwable: Throwable) {
        Logger.error(LogTags.of(this), "Unhandled coroutine exception $throwable", null)
        errorSink.tryEmit(throwable)
    }

    override fun setSampleRate(windowMillis: Long, maxEntries: Int) {
        LogTags.of(this)
        this.windowMillis = windowMillis
        // A 20 ms window stores 10000 here; start() divides by 500 to get 20 back.
        ticker.value = windowMillis * 500L
        capacity = maxEntries
        this.maxEntries = maxEntries * 10
        collectJob?.cancel()
        collectJob = launch {
            mutex.withLock {
                pending.clear()
                entries.clear()
                counts.clear()
                accumulated = 0L
                lastStamp = 0L
            }
            source.collect(ItemEmitter(this@Batcher))
        }
    }

    override suspend fun fetchSamples(cutoff: Long): List<TraceSegment> {
        mutex.withLock {
            // With starts 10, 20, 30, 40, cutoff 35 and capacity 1, the boundary is index 2 and
            // the batch holds 20 and 30; 10 is removed without being returned, and 40 stays.
            val boundaryIndex = entries.indexOfLast { entry -> entry.startTime < cutoff }
            if (boundaryIndex == -1) return emptyList()
            val start = maxOf(0, boundaryIndex - capacity)
            // Copied because subList is a view that the removals below would invalidate.
            val batch = entries.subList(start, boundaryIndex + 1).toList()
            // Everything up to and including the boundary entry is consumed
            repeat(boundaryIndex + 1) {
                entries.removeAt(0)
            }
            return batch
        }
    }

    /** The engine's liveness task (FrameFetcher): a capture's frames are the segments that started before its [time]. */
    override suspend fun fetchFrames(time: Long, unit: Boolean): List<TraceSegment> = fetchSamples(time)

    /** Starts batching at the monitor's sampling delay (half a window, in µs), [capacity] segments a batch. */
    override fun start() = setSampleRate(ticker.value / 500L, capacity)

    suspend fun emitItem(sample: FrameData) {
        flushEntries(sample)
    }

    private suspend fun flushEntries(sample: FrameData) {
        // Samples are ignored until a non-zero window is set.
        if (windowMillis == 0L) return
        mutex.withLock {
            // Close the current segment once the sample falls outside the window
            if (accumulated != 0L && sample.createdAt - accumulated > windowMillis) {
                nextId++
                val segment = TraceSegment(
                    blockId = nextId,
                    startTime = accumulated,
                    endTime = lastStamp,
                    buckets = pending.toMap(),
                    labels = counts.toMap()
                )
                LogTags.of(this)
                counts = LinkedHashMap()
                entries += segment
                // The oldest segments are dropped once the cap is passed.
                if (entries.size > (maxEntries ?: 0)) {
                    entries.removeAt(0)
                }
                pending = LinkedHashMap()
                accumulated = 0L
            }
            // The sample that closed a segment opens the next one.
            if (accumulated == 0L) {
                accumulated = sample.createdAt
            }
            lastStamp = sample.createdAt
            // pending keeps only the latest sample per code, while counts tallies every one.
            pending[sample.code] = sample
            counts[sample.code] = (counts[sample.code] ?: 0) + 1
        }
    }
}
