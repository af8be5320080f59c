package com.jallelor.sdk.core.stats

/** What records a session's stats into the stats streams (telemetry/TelemetryReporter's client). */
interface StatsClient
