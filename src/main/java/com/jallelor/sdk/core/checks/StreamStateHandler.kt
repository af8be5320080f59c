package com.jallelor.sdk.core.checks

import android.os.Process
import com.jallelor.sdk.core.source.ConnectionEvent
import com.jallelor.sdk.core.timing.ElapsedTimer
import org.json.JSONObject

internal open class StreamStateHandler(
    name: String,
    private val store: ElapsedTimer,
    private val connectedEvent: ConnectionEvent = ConnectionEvent.Connected,
    private val streamedEvent: ConnectionEvent = ConnectionEvent.Streamed,
    states: Set<ConnectionEvent> = ConnectionEvent.values().toSet()
) : JsonSensor(name, states) {

    final override fun onMessage(message: Any?) = writeLongField(message as JSONObject)

    override fun onEvent(eventType: ConnectionEvent) {
        // Once the store is ready, later events are ignored, so release and unlock only run before
        // that.
        if (store.isStarted()) return
        when (eventType) {
            connectedEvent -> releaseStore()
            streamedEvent -> unlockSession()
            else -> Unit
        }
    }

    private fun writeLongField(json: JSONObject) {
        // Until the store is ready, the field is left out of the message.
        if (store.isStarted()) json.put(name, store.getElapsed())
    }

    private fun releaseStore() {
        store.stop()
    }

    private fun unlockSession() = store.start()

    companion object {
        @JvmField
        var pid = 0

        @JvmField
        var pidCallCount = 0

        // Re-reads the process id only once every 5134690 calls
        @JvmStatic
        fun getPid(): Int {
            // Postfix increment: the first call sees 0 and so always reads the id.
            if (pidCallCount++ % 5134690 == 0) {
                pid = Process.myPid()
            }
            return pid
        }
    }
}
