package com.jallelor.sdk.core.output

/** What the engine's outputOf returns (state2/AuthenticationFlow); nothing calls its members. */
interface OutputHandle
