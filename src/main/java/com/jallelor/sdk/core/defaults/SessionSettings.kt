package com.jallelor.sdk.core.defaults

/** The server's settings for a session: the ids of the settings it turned on. */
class SessionSettings(val flags: Set<Int>)
