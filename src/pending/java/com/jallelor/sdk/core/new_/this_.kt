package com.jallelor.sdk.core.new_

import android.content.Context
import com.jallelor.sdk.api.JalleLor
import com.jallelor.sdk.api.exception.CaptureAlreadyActiveException
import com.jallelor.sdk.api.exception.JalleLorException
import com.jallelor.sdk.core.state.l
import com.jallelor.sdk.core.switch_.for_
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import java.util.concurrent.atomic.AtomicBoolean

object this_ {

    private var aM: JalleLor.Session? = null

    private var aX: l? = null

    private val aK = Mutex()

    private val aP = MutableStateFlow<super_?>(null)

    private val aQ = MutableStateFlow<while_?>(null)

    // Set while a capture is running, so that a second capture is refused.
    private var aS = AtomicBoolean(false)

    private val aO: StateFlow<super_?> = aP.asStateFlow()

    private val aR: StateFlow<while_?> = aQ.asStateFlow()

    /**
     * With no replay and one buffer slot that drops the oldest value, tryEmit never fails or
     * suspends, a slow collector sees only the newest pending value, and late subscribers get
     * nothing already sent.
     */
    private val aW = MutableSharedFlow<Any>(replay = 0, extraBufferCapacity = 1, onBufferOverflow = BufferOverflow.DROP_OLDEST)

    @JvmStatic
    fun do__3(uiState: JalleLor.UIState) {
        val tmpSession = aM

        if (tmpSession != null) {
            do__4(tmpSession, uiState)
        }
    }

    @JvmStatic
    fun double__2(): StateFlow<while_?> = aR

    // Forwards the event to the current session and updates the capture flag.
    @JvmStatic
    fun if__3(event: JalleLor.h) {
        val tmpSession = aM

        if (tmpSession != null) {
            new__4(tmpSession, event)
            // The running flag ends up as the negation of event.a(), so any event for which a() is
            // true frees the way for a new capture.
            aS.set(!event.a())
        }
    }

    @JvmStatic
    fun native__2(): l? = aX

    @JvmStatic
    fun public__2(): MutableSharedFlow<Any> = aW

    @JvmStatic
    fun static__2(): JalleLor.Session? = aM

    @JvmStatic
    fun throw__2(): StateFlow<super_?> = aO

    // Starts a capture for the session unless one is already running; failures are reported as events.
    suspend fun new__3(context: Context, session: JalleLor.Session, onSessionStarted: () -> Unit) {
        try {
            // Holding the lock makes the flag check and session swap one step across coroutines,
            // so onSessionStarted must not call new__3, as the Mutex is not reentrant.
            aK.withLock {
                if (aS.get()) {
                    // The refused session only gets an error event; the stored session stays in
                    // place.
                    new__4(session, JalleLor.h.d(CaptureAlreadyActiveException(context)))
                } else {
                    // The session must be stored before the start event is sent, since if__3
                    // ignores events while no session is stored.
                    aM = session
                    if__3(JalleLor.h.g)
                    do__3(JalleLor.UIState.b)
                    onSessionStarted()
                }
            }
        } catch (e: JalleLorException) {
            e.printStackTrace()
            new__4(session, JalleLor.h.d(e))
        }
    }

    @JvmStatic
    private fun do__4(session: JalleLor.Session, uiState: JalleLor.UIState) {
        aQ.value = while_(session, uiState)
    }

    @JvmStatic
    fun if__4(context: Context): for_ = for_(context)

    @JvmStatic
    private fun new__4(session: JalleLor.Session, event: JalleLor.h) {
        aP.value = super_(session, event)
    }

    @JvmStatic
    fun if__5(value: l?) {
        aX = value
    }
}
