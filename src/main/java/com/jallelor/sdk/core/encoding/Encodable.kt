package com.jallelor.sdk.core.encoding

/** A payload the engine (state2/AuthenticationFlow) encodes with its [Encoder] before sending it. */
interface Encodable
