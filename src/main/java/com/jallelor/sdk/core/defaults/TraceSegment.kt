package com.jallelor.sdk.core.defaults

/** A segment of a submitted capture's trace; carried as it is. */
class TraceSegment
