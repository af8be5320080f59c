package com.jallelor.sdk.core.timing

import java.util.concurrent.atomic.AtomicBoolean

/**
 * A flag of the session's stats (e.g. "encoder initialized"), false until the engine sets it;
 * checks/BooleanCheck reads it.
 */
class CameraSettings {
    private val flag = AtomicBoolean()

    fun read(): Boolean = flag.get()
}
