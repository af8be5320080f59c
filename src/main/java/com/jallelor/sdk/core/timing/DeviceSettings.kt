package com.jallelor.sdk.core.timing

/**
 * A moment of the session's stats (e.g. "face detected at"), unavailable until the engine records
 * it; checks/LongCheck reads it.
 */
class DeviceSettings {
    @Volatile
    private var value: Long? = null

    fun isAvailable(): Boolean = value != null

    fun read(): Long = value ?: 0L
}
