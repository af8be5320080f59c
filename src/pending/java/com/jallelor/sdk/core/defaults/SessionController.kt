package com.jallelor.sdk.core.defaults

import com.jallelor.sdk.api.JalleLor
import com.jallelor.sdk.api.exception.SessionCannotBeStartedTwiceException
import com.jallelor.sdk.core.animation2.CoroutineJobHolder
import com.jallelor.sdk.core.animation2.RectResolver
import com.jallelor.sdk.core.config.CoreComponent
import com.jallelor.sdk.core.config.SessionFactory
import com.jallelor.sdk.core.motion.ActivityStateHelper
import com.jallelor.sdk.core.result.Logger
import com.fenlalin.online.nhsonline.c61
import com.fenlalin.online.nhsonline.ho0
import com.fenlalin.online.nhsonline.kd1
import com.fenlalin.online.nhsonline.ne4
import com.fenlalin.online.nhsonline.xc0

import java.util.UUID

import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

internal class SessionController : CoroutineJobHolder, JalleLor.Session {

  /**
   * Random per instance and the only field equals and hashCode use, so a session equals only
   * itself.
   */
  override val uuid: UUID = UUID.randomUUID()
  override val token: String
  override val baseUrl: String

  private var engine: CoreComponent? = null
  private val config: SessionFactory
  private val listener: JalleLor.Listener
  private val params: ActivityStateHelper
  private val sessionState: StateFlow<*>
  private val sessionUiState: StateFlow<*>
  private val scope: kd1
  private var started: Boolean = false

  internal constructor(
    config: SessionFactory,
    listener: JalleLor.Listener,
    baseUrl: String,
    token: String,
    params: ActivityStateHelper = ActivityStateHelper(),
    state: StateFlow<*>,
    uiState: StateFlow<*>,
    di : kd1,
    coroutineDispatcher: xc0 = ho0.a(),
  ) : super(null, coroutineDispatcher) {
    this.config = config
    this.listener = listener
    this.baseUrl = baseUrl
    this.token = token
    this.params = params
    this.sessionState = state
    this.sessionUiState = uiState
    this.scope = di
  }

  // Every read builds a new state flow shared in this session's scope.
  override val state: StateFlow<JalleLor.State>
    get() = c61.s(sessionState)
      .map { it as? JalleLor.State }
      .filterNotNull()
      .stateIn(this, ne4.a_4.c(), JalleLor.State.NotStarted)

  // Every read builds a new UI state flow shared in this session's scope.
  override val uiState: StateFlow<JalleLor.UIState>
    get() = c61.s(sessionUiState)
      .map { it as? JalleLor.UIState }
      .filterNotNull()
      .stateIn(this, ne4.a_4.c(), JalleLor.UIState.NotStarted)

  // Runs cancel() as a coroutine in this session's scope.
  private fun cancelAsync() {
    launch { this@SessionController.cancel() }
  }

  override fun cancel() {
    engine?.stop()
    // Clearing engine makes repeated cancel() calls no-ops.
    engine = null
  }

  // Nothing to stop here; the engine is released in cancel().
  override fun doStop() {
  }

  override fun start() {
    // A session starts at most once; a second call throws even if the first has not yet created
    // the engine.
    started.takeIf { it }?.let {
      throw SessionCannotBeStartedTwiceException(config.getContext())
    }

    // Set before launching so the guard holds while engine creation runs asynchronously.
    started = true
    launch {
      // engine is assigned only when this coroutine runs, so cancel() before then has no engine to
      // stop.
      engine = config.create(image = scope).also {
        // Saved instance state, when present, is restored before start(); otherwise
        // createFromEmpty is used.
        if (params.hasSavedInstanceState()) {
          it.createFromBundle?.restore(params.requireSavedInstanceState())
        } else {
          it.createFromEmpty?.rotate()
        }
        it.start()
      }
    }
  }

  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    // Subclasses never equal a SessionController, keeping equals symmetric.
    if (other == null || javaClass != other.javaClass) return false
    return uuid == (other as SessionController).uuid
  }

  override fun hashCode(): Int {
    return uuid.hashCode()
  }

  override fun handleCoroutineException(throwable: Throwable) {
    Logger.error(RectResolver.resolveBounds(this), "Unhandled coroutine exception $throwable")
    throwable.printStackTrace()
  }

}
