package com.jallelor.sdk.core.defaults

import com.jallelor.sdk.api.JalleLor
import com.jallelor.sdk.api.exception.SessionCannotBeStartedTwiceException
import com.jallelor.sdk.core.animation2.CoroutineJobHolder
import com.jallelor.sdk.core.config.CoreComponent
import com.jallelor.sdk.core.config.SessionFactory
import com.jallelor.sdk.core.motion.ActivityStateHelper
import com.jallelor.sdk.core.result.Logger
import com.jallelor.sdk.core.util.logTag
import android.content.Context
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.SharingStarted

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

  internal var engine: CoreComponent? = null
  internal val config: SessionFactory
  internal val listener: JalleLor.Listener
  internal val params: ActivityStateHelper
  private val sessionState: StateFlow<*>
  private val sessionUiState: StateFlow<*>
  internal val scope: suspend (Context, JalleLor.Session, () -> Any?) -> Unit
  private var started: Boolean = false
  @Volatile private var cancelled: Boolean = false

  internal constructor(
    config: SessionFactory,
    listener: JalleLor.Listener,
    baseUrl: String,
    token: String,
    params: ActivityStateHelper = ActivityStateHelper(),
    state: StateFlow<*>,
    uiState: StateFlow<*>,
    di : suspend (Context, JalleLor.Session, () -> Any?) -> Unit,
    coroutineDispatcher: CoroutineContext = Dispatchers.Default,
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

  // Built once on first read and shared in this session's scope.
  override val state: StateFlow<JalleLor.State> by lazy {
    sessionState
      .map { it as? JalleLor.State }
      .filterNotNull()
      .stateIn(this, SharingStarted.Eagerly, JalleLor.State.NotStarted)
  }

  // Built once on first read and shared in this session's scope.
  override val uiState: StateFlow<JalleLor.UIState> by lazy {
    sessionUiState
      .map { it as? JalleLor.UIState }
      .filterNotNull()
      .stateIn(this, SharingStarted.Eagerly, JalleLor.UIState.NotStarted)
  }

  // Runs cancel() as a coroutine in this session's scope.
  private fun cancelAsync() {
    launch { this@SessionController.cancel() }
  }

  override fun cancel() {
    cancelled = true
    engine?.stop2()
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
      // engine is assigned only when this coroutine runs (by SessionLauncher, once the session
      // manager has taken the session), so a cancel() before then is applied once it has run.
      SessionSetup(this@SessionController).run()
      if (cancelled) cancel()
      // A start the session manager refused made no engine: the session's end releases it here.
      if (engine == null) stop()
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

  companion object {
    // SessionLauncher's reads of the session's streaming URL (the two keys sum to 18) and token
    // (any other sum).
    @JvmStatic
    fun dispatch(n0: Int, n1: Int, key: Int, n2: Int, args: Array<Any?>, n3: Int, checkKey: Int): Any? {
      val session = args[0] as SessionController
      return if (key + checkKey == 18) session.baseUrl else session.token
    }
  }

  override fun handleCoroutineException(throwable: Throwable) {
    Logger.error(logTag(), "Unhandled coroutine exception $throwable", null)
    throwable.printStackTrace()
  }

}
