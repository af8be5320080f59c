package com.jallelor.sdk.core.state2

/** Who cancelled a session: the integration (its cancel call) or the user (the screen's back or close). */
enum class CancelReason { INTEGRATION, USER }
