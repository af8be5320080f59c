/*
 * Holds the login screen's state for a web-based sign-in: error text, resolved login identity,
 * URL, a failure flag with its error type, and a replaceable NativeBridge instance. Each value
 * lives in a private MutableStateFlow exposed read-only, so collectors see the latest value and
 * only this class writes it. Redirect URIs come in through handleResult, which either queues them
 * on a buffered channel for one-time consumption or turns them into an error string. Web errors
 * arrive through the onError callback, and the clear methods reset single values once the UI has
 * handled them.
 */
package com.fenlalin.online.nhsonline

import android.net.Uri
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.fenlalin.online.nhsonline.data.preferences.UserPreferences
import com.jallelor.sdk.api.NativeBridge
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch

@HiltViewModel
class JallelorLoginViewModel @Inject constructor(
    private val userPreferences: UserPreferences,
    private val authRequestRepository: AuthRequestRepository,
) : ViewModel(), AuthErrorListener {
    private val errorState = MutableStateFlow("")
    val errorFlow = errorState.asStateFlow()

    var nativeBridge = NativeBridge()
        private set

    private val identityState = MutableStateFlow("")
    val identityFlow = identityState.asStateFlow()

    private val urlState = MutableStateFlow("")
    val urlFlow = urlState.asStateFlow()

    private val failedState = MutableStateFlow(false)
    val failedFlow = failedState.asStateFlow()

    private val errorTypeState = MutableStateFlow<WebErrorType?>(null)
    val errorTypeFlow = errorTypeState.asStateFlow()

    // This channels is used to notify the jalleLor auth has came back to the deep links
    private val eventChannel = Channel<Uri>(Channel.BUFFERED)
    val eventFlow = eventChannel.receiveAsFlow()

    fun fillLoginIdentity(assertedLoginIdentity: String) {
        viewModelScope.launch {
            // Resolves only while the identity is blank, so later calls keep the first resolved
            // value until clearIdentity empties it.
            if (identityState.value.isBlank()) {
                identityState.value = authRequestRepository.resolveLoginIdentity(
                    assertedLoginIdentity = assertedLoginIdentity,
                )
            }
        }
    }

    fun handleResult(uri: Uri) {
        when (val parsedUri = RedirectParser.parse(uri)) {
            is RedirectResult.Success -> {
                // trySend does not suspend, and with receiveAsFlow each URI goes to a single
                // collector of eventFlow.
                eventChannel.trySend(uri)
            }
            is RedirectResult.Error -> {
                // Checks run in order, so an error containing signature_invalid maps to
                // SIGNATURE_INVALID even if its description also contains ConsentNotGiven.
                when {
                    parsedUri.error.orEmpty().contains("signature_invalid") -> {
                        errorState.value = RedirectError.SIGNATURE_INVALID.toString()
                    }
                    parsedUri.errorDescription.contains("ConsentNotGiven") -> {
                        errorState.value = RedirectError.CONSENT_NOT_GIVEN.toString()
                    }
                    else -> {
                        errorState.value = RedirectError.GENERIC.toString()
                    }
                }
            }
        }
    }

    fun resetNativeBridge() {
        nativeBridge = NativeBridge()
    }

    fun clearFailed() {
        failedState.value = false
    }

    fun clearIdentity() {
        viewModelScope.launch {
            identityState.value = ""
        }
    }

    fun clearUrl() {
        urlState.value = ""
    }

    override fun onError(errorType: WebErrorType, errorDescription: String?) {
        // The description argument is not stored; only the flag and the error type change.
        failedState.value = true
        errorTypeState.value = errorType
    }

    fun setUrl(url: String) {
        urlState.value = url
    }
}
