package com.jallelor.sdk.core.model

/** The session's settings from its options (options/Options); state2/AuthenticationFlow submits captures under [payloadKey]. */
data class Settings(val payloadKey: String?)
