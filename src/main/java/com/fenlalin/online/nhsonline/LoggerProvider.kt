package com.fenlalin.online.nhsonline

import com.fenlalin.online.nhsonline.data.network.NhsEnvironment

/** Holds the app's one NativeLogger, made for the environment in use (MainActivity sets it at start). */
object LoggerProvider {

    private var logger: NativeLogger? = null

    fun setEnvironment(environment: NhsEnvironment) {
        logger = NativeLogger(environment)
    }

    fun getLogger(): NativeLogger? = logger
}
