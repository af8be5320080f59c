package com.jallelor.sdk.core.session

import com.jallelor.sdk.core.encoding.Encodable

/** The session statuses the engine (state2/AuthenticationFlow) sets when it fails or is cancelled. */
enum class Status : Encodable { Error, Canceled }
