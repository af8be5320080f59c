package com.jallelor.sdk.core.session

/** The session statuses the engine (state2/AuthenticationFlow) sets when it fails or is cancelled. */
enum class Status { Error, Canceled }
