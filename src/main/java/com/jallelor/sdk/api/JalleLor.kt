package com.jallelor.sdk.api

import com.jallelor.sdk.api.exception.JalleLorException
import com.jallelor.sdk.core.defaults.NonceSource
import java.util.UUID
import kotlinx.coroutines.flow.StateFlow

/**
 * The face-liveness SDK's public API: a [Session] runs one verification against the server at
 * its base URL with its token, and tells its progress through [Session.state] and
 * [Session.uiState]; its events ([Event]) go to the SDK's session manager.
 */
object JalleLor {

    interface Session {
        val uuid: UUID
        val token: String
        val baseUrl: String
        val state: StateFlow<State>
        val uiState: StateFlow<UIState>
        fun start()
        fun cancel()
    }

    /** The integration's side of a session, handed to the engine with the session's request. */
    interface Listener

    /** The device key the session signs with: its public half, and a signature over given bytes. */
    interface KeyPair {
        fun getPublicKey(): PublicKey
        fun sign(data: ByteArray): ByteArray
    }

    sealed class State {
        object NotStarted : State()
    }

    sealed class UIState {
        object NotStarted : UIState()
        object Started : UIState()
    }

    sealed class Event {
        /** True for the events that end a session, which frees the way for the next one. */
        open fun isFinal(): Boolean = true

        fun isCompleted(): Boolean = this is Completed

        object Started : Event() {
            override fun isFinal() = false
        }

        object Completed : Event()

        data class Failed(val exception: JalleLorException) : Event()
    }

    /** The SDK's internal values. */
    object Internal {
        /** A seed for the dispatch tables' arithmetic: the process's CPU time, as [NonceSource] reads it. */
        object Stamp {
            @JvmStatic
            fun next(): Int = NonceSource.nextCpuTime()
        }
    }
}
