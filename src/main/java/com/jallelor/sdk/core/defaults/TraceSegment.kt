package com.jallelor.sdk.core.defaults

/** A segment of a submitted capture's trace; carried as it is. The engine joins the [summary]s of a capture's segments and reads their [timestamp]s. */
class TraceSegment(val summary: String, val timestamp: Long)
