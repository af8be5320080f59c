package com.jallelor.sdk.core.source

import com.jallelor.sdk.core.encoding.Encodable

/** The stages of a session's connection that telemetry reports on, in the order they happen. */
enum class ConnectionEvent : Encodable { Connected, Streaming, Streamed }
