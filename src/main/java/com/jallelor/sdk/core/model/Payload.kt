package com.jallelor.sdk.core.model

/** What a prepared step carries into the engine's ready step (state2/AuthenticationFlow.perform); it calls none of its members. */
interface Payload
