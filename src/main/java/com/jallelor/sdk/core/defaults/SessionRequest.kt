package com.jallelor.sdk.core.defaults

import com.jallelor.sdk.api.JalleLor

/** What the engine is handed for a session: the integration's listener (motion/SessionFactory.createRequest). */
class SessionRequest(val listener: JalleLor.Listener)
