package com.jallelor.sdk.core.defaults

/** What a session asks for, handed on with the session's start message (ClientSession.getMode); no member is read yet. */
class SessionRequest
