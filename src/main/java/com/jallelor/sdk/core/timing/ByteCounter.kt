package com.jallelor.sdk.core.timing

import java.util.concurrent.atomic.AtomicLong

/** The bytes a session has sent so far (telemetry/SentBytesMetric reads it). */
class ByteCounter {
    val bytes = AtomicLong()
}
