package com.jallelor.sdk.core.events

/** What the engine's flowStatusOf returns (state2/AuthenticationFlow); nothing calls its members. */
interface FlowStatus
