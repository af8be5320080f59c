package com.jallelor.sdk.core.source

/** The connection's stages the telemetry sensors are told of. */
enum class ConnectionEvent {
    Connected,
    Streaming,
    Streamed,
}
