package com.jallelor.sdk.core.state

/** Starts the verification screen; config/Dependencies.getClock gives one (coroutine/ActivityLauncher). */
interface Launcher {
    fun launch()
}
