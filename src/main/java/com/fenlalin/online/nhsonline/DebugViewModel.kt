/*
 * Holds the debug screen's environment state. On creation it collects the repository's config flow
 * and rebuilds both option lists from each emission. The select and enable methods only write
 * through the repository; apart from envChanged, uiState changes only when a config emission
 * arrives.
 */
package com.fenlalin.online.nhsonline

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

@HiltViewModel
class DebugViewModel @Inject constructor(
  private val debugRepository: DebugConfigRepository
) : ViewModel() {
  private val uiState: MutableStateFlow<DebugEnvState> = MutableStateFlow(DebugEnvState())
  val uiStateFlow: StateFlow<DebugEnvState> = uiState.asStateFlow()

  private val loginEnvs: List<String> = LoginEnvironment.entries.map { it.label() }
  /**
   * These are fixed names, scratch1 through scratch32, so a config value outside this list leaves
   * every web-app option unselected.
   */
  private val webAppEnvs: List<String> = (1..32).map { "scratch$it" }

  init {
    viewModelScope.launch {
      debugRepository.configFlow.collect { config ->
        val loginOptions = loginEnvs.map { env ->
          LoginEnvOption(env = env, selected = env == config.loginEnv)
        }
        val webAppOptions = webAppEnvs.map { env ->
          WebAppEnvOption(env = env, selected = env == config.webAppEnv)
        }

        // copy keeps every field not listed, so an envChanged set by the select methods survives
        // later config emissions.
        uiState.update {
          // isLoaded is taken from debugScreenViewed, so it stays false after config arrives until
          // that flag is set.
          it.copy(
            loginEnv = config.loginEnv,
            webAppEnv = config.webAppEnv,
            selectedLoginEnv = config.loginEnv,
            selectedWebAppEnv = config.webAppEnv,
            loginEnvs = loginOptions,
            webAppEnvs = webAppOptions,
            debugScreenViewed = config.debugScreenViewed,
            isLoaded = config.debugScreenViewed
          )
        }
      }
    }
  }

  fun selectLoginEnv(env: String) {
    viewModelScope.launch {
      debugRepository.setLoginEnvironment(env)
      // This runs only after the repository call returns, in the same coroutine.
      uiState.update { it.copy(envChanged = true) }
    }
  }

  fun selectWebAppEnv(login: String) {
    viewModelScope.launch {
      debugRepository.setEnvironment(login)
      uiState.update { it.copy(envChanged = true) }
    }
  }

  fun enableDebugScreen() {
    viewModelScope.launch {
      debugRepository.setFlag(true)
    }
  }
}
