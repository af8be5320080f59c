package com.jallelor.sdk.core.logging.model

/** The level of a client log line; motion/MotionPacketMapperKt maps it to ClientLog's. */
enum class LogLevel { DEBUG, WARN, ERROR, LOG }
