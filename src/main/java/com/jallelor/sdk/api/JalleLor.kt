package com.jallelor.sdk.api

import android.content.Context
import com.jallelor.sdk.api.exception.JalleLorException
import com.jallelor.sdk.core.animation2.ThemeJson
import com.jallelor.sdk.core.camera.Orientation
import com.jallelor.sdk.core.defaults.Defaults
import com.jallelor.sdk.core.state2.CancelReason
import com.jallelor.sdk.core.defaults.NonceSource
import java.util.UUID
import kotlinx.coroutines.flow.StateFlow
import org.json.JSONObject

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

    /**
     * The page's launch options for a session: the preview's [theme] (null: none given), the
     * screen's [orientation] and the streaming host's certificate pins.
     */
    data class LaunchConfig(
        val theme: Defaults.ThemeSpec?,
        val orientation: Orientation,
        val certificates: List<Defaults.CertificatePin>,
    ) {
        companion object {
            /**
             * Reads the options the page sends as JSON (`theme`, `orientation`, `certificates`)
             * through ThemeJson's parsers; a null pin throws InvalidOptionsException.
             */
            @JvmStatic
            fun fromJson(context: Context, json: JSONObject): LaunchConfig = LaunchConfig(
                ThemeJson.parseSpec(json, "theme", null),
                ThemeJson.getOrientationField(json, "orientation", Orientation.PORTRAIT),
                ThemeJson.parseCertificateList(context, json, "certificates", emptyList()),
            )
        }
    }

    sealed class State {
        object NotStarted : State()
    }

    sealed class UIState {
        object NotStarted : UIState()
        object Started : UIState()
    }

    /** A session's outcome as the engine (state2/AuthenticationFlow) hands it to its callback: the event that ends it. */
    interface Outcome

    /** A session's events are the states the engine posts (its mapper gives the event for the engine's state). */
    sealed class Event : State(), Outcome {
        /** True for the events that end a session, which frees the way for the next one. */
        open fun isFinal(): Boolean = true

        fun isCompleted(): Boolean = this is Completed

        object Started : Event() {
            override fun isFinal() = false
        }

        object Completed : Event()

        data class Failed(val exception: JalleLorException) : Event()

        data class Cancelled(val reason: CancelReason) : Event()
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
