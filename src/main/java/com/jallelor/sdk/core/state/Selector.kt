package com.jallelor.sdk.core.state

/** The case the engine's resumeWithCase/suspendCase hand on (state2/AuthenticationFlow); it calls none of its members. */
interface Selector
