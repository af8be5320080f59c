package com.jallelor.sdk.core.motion

import com.jallelor.sdk.api.JalleLor
import com.jallelor.sdk.core.defaults.SessionRequest

/** Builds a session's request (defaults/SessionLauncher); its one case wraps the listener in args[0]. */
class SessionFactory {
    companion object {
        @JvmStatic
        fun createRequest(args: Array<Any?>, k1: Int, k2: Int, k3: Int, k4: Int, k5: Int, k6: Int): Any? =
            SessionRequest(args[0] as JalleLor.Listener)
    }
}
