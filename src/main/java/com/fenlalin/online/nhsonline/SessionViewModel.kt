package com.fenlalin.online.nhsonline

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch

/**
 * The start of a session: the pre-login start screen (update check, landing, carousel) that leads
 * to login.
 */
@HiltViewModel
class SessionViewModel @Inject constructor(
    private val configurationRepository: ConfigurationRepository,
) : ViewModel() {

    internal val _preLoginState = MutableStateFlow<PreLoginState>(PreLoginState.ProgressState)
    val preLoginState: StateFlow<PreLoginState> = _preLoginState.asStateFlow()

    private val eventChannel = Channel<PreLoginEvent>(Channel.BUFFERED)
    val events: Flow<PreLoginEvent> = eventChannel.receiveAsFlow()

    /** Checks whether this version may still be used, then shows the update content or the landing. */
    fun startPreLogin() {
        _preLoginState.value = PreLoginState.ProgressState
        viewModelScope.launch(SessionExceptionHandler(this)) {
            _preLoginState.value = if (configurationRepository.isAppUpdateRequired()) {
                PreLoginState.ContentState
            } else {
                PreLoginState.PromptState
            }
        }
    }

    /** The landing's login button: the welcome carousel first. */
    fun performNextAction() {
        _preLoginState.value = PreLoginState.RedirectState
    }

    fun onCarouselCompleted() {
        eventChannel.trySend(PreLoginEvent.NavigateToLogin)
    }

    fun resetToLanding() {
        _preLoginState.value = PreLoginState.PromptState
    }

    /** Back leaves the carousel for the landing, and the app from anywhere else. */
    fun onBackPressed() {
        if (_preLoginState.value == PreLoginState.RedirectState) {
            resetToLanding()
        } else {
            eventChannel.trySend(PreLoginEvent.FinishApp)
        }
    }

    /** Back from the store page: the update check runs again. */
    fun onLifecycleResumed() {
        if (_preLoginState.value == PreLoginState.ContentState) {
            startPreLogin()
        }
    }
}
