package com.jallelor.sdk.core.analytics

/** The session's analytics sink, the type of state2/AuthenticationFlow's `analytics`; the engine calls none of its members. */
interface Analytics
