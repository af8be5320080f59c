package com.jallelor.sdk.core.state

/** The capture session's owner (JalleLorController); the first commit calls no member of it. */
interface SessionListener
