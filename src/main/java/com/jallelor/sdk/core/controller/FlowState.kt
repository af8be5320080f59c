package com.jallelor.sdk.core.controller

/** The state the engine (state2/AuthenticationFlow) publishes on its state flow when it fails unexpectedly. */
enum class FlowState { Failed }
