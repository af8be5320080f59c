package com.jallelor.sdk.core.source

/** The stages of a session's connection that telemetry reports on, in the order they happen. */
enum class ConnectionEvent { Connected, Streaming, Streamed }
