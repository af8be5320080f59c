package com.fenlalin.online.nhsonline

import android.net.Uri
import kotlinx.coroutines.flow.FlowCollector

// Handles login events: closes the screen, or passes on the redirect and resets the biometric state
class LoginEventCollector(
  private val onClose: () -> Unit,
  private val onResult: (Uri) -> Unit,
  private val biometricViewModel: BiometricRegistrationViewModel
) : FlowCollector<LoginEvent> {

  override suspend fun emit(event: LoginEvent) {
    handleLoginEvent(event)
  }

  suspend fun handleLoginEvent(event: LoginEvent) {
    when (event) {
      // Back and close start over from the start screen.
      is LoginEvent.Start, is LoginEvent.Close -> onClose()
      is LoginEvent.Redirect -> {
        // The URI is passed on first. Then the biometric token and operation are cleared, as the
        // prompt handler in LoginScreen also does.
        onResult(event.uri)
        biometricViewModel.resetToken()
        biometricViewModel.resetOperation()
      }
    }//when
  }
}
