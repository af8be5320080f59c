package com.jallelor.sdk.core.source

import com.jallelor.sdk.core.channel.ConfigProvider
import com.jallelor.sdk.core.stats.StatsClient

/** Gives the telemetry payload for a connection event (null when there is none to send). */
interface TelemetrySource {
    fun report(event: ConnectionEvent): Any?

    fun getClient(): StatsClient

    fun getSensor(): ConfigProvider
}
