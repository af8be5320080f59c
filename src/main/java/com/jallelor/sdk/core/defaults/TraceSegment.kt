package com.jallelor.sdk.core.defaults

/** One segment of recorded samples, as the engine's fetchers (state/FrameStreamer, FrameBatchFetcher) list them. */
class TraceSegment
