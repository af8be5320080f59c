/*
 * Builds the login screen. LoginScreen collects state from the login and biometric view models,
 * wraps it in web-content and error state objects, and passes them through the scaffold to
 * LoginBody. LoginBody shows an error dialog, a spinner while the operation is in progress, and
 * either the login web view or a try-again screen. Two local flags connect these parts:
 * skipCancelAcknowledgement is written by the dialog and becomes webState.showAuthError, and
 * showLoginPrompt, set when the dialog is dismissed, starts an effect that submits, navigates home
 * and resets the biometric state. System back and the close header both start a password login.
 */
package com.fenlalin.online.nhsonline

import android.net.Uri
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import com.fenlalin.online.nhsonline.data.network.NetworkOperation
import com.fenlalin.online.nhsonline.data.network.NhsEnvironment
import com.fenlalin.online.nhsonline.data.network.OperationState
import com.fenlalin.online.nhsonline.ui.NhsLoginWebView
import com.google.accompanist.web.WebContent

@Composable
fun LoginTopBar(loginViewModel: LoginViewModel, titleFocus: FocusRequester, backFocus: FocusRequester) {
  // The close button does not navigate by itself; it calls onLoginRequested, the same view model
  // call that system back makes.
  NhsCloseHeader(
    onClose = { onLoginRequested(loginViewModel) },
    helpFocus = titleFocus,
    nextFocus = backFocus
  )
}

@Composable
internal fun LoginScaffoldContent(
    mediaViewModel: MediaCaptureViewModel,
    loginViewModel: LoginViewModel,
    errorState: LoginScreenErrorState,
    progressText: String,
    webState: LoginScreenWebContentState,
    backFocus: FocusRequester,
    showLoginPrompt: MutableState<Boolean>,
    skipCancelAcknowledgement: MutableState<Boolean>,
    loginOperation: State<NetworkOperation>,
    loginSession: State<NhsEnvironment>,
    paddingValues: PaddingValues
) {
  // the scaffold padding is not applied; the content fills the whole screen
  Box(
    Modifier
        .screenDefaults()
        .fillMaxSize()
        .padding(start = 0.dp, top = 0.dp, end = 0.dp, bottom = 0.dp),
    contentAlignment = Alignment.Center
  ) {
    FileHandler(mediaViewModel, loginViewModel) {
      LoginBody(
        errorState = errorState,
        progressText = progressText,
        webState = webState,
        backFocus = backFocus,
        loginViewModel = loginViewModel,
        showLoginPrompt = showLoginPrompt,
        skipCancelAcknowledgement = skipCancelAcknowledgement,
        loginOperation = loginOperation,
        loginSession = loginSession
      )
    }
  }
}

@Composable
private fun LoginBody(
  errorState: LoginScreenErrorState,
  progressText: String,
  webState: LoginScreenWebContentState,
  backFocus: FocusRequester,
  loginViewModel: LoginViewModel,
  showLoginPrompt: MutableState<Boolean>,
  skipCancelAcknowledgement: MutableState<Boolean>,
  loginOperation: State<NetworkOperation>,
  loginSession: State<NhsEnvironment>
) {
  // This sets showLoginPrompt, which starts the LaunchedEffect keyed on it in LoginScreen. The
  // remember has no keys, so the lambda keeps the first MutableState it was given; that works
  // because LoginScreen remembers those states too.
  val onCancelError = remember { { setFlagState(showLoginPrompt, true) } }
  val onDismissError = remember { { _: Boolean -> } }
  // skipCancelAcknowledgement is a key of webState's remember in LoginScreen, so each change here
  // rebuilds LoginScreenWebContentState.
  val onRetry = remember { { v: Boolean -> setSecondFlagState(skipCancelAcknowledgement, v) } }
  val errorCallbacks = QualifiedErrorCallbacks(onCancel = onCancelError, onDismiss = onDismissError, onRetry = onRetry)

  LoginScreenErrorView(errorState, errorCallbacks)

  // loginOperation is the biometric view model's operationFlow, so the spinner follows that
  // operation's status and not the page loading.
  if (loginOperation.value.status == OperationState.IN_PROGRESS) {
    LoginScreenProgress(progressText) // Login loading spinner
  }

  val environment = loginSession.value

  // Kept per loginViewModel, so the web content gets the same lambda instance across
  // recompositions.
  val redirect = remember(loginViewModel) { loginViewModel::handleRedirect }
  // The try-again screen's back retries the login and then clears the error message, which hides
  // the dialog.
  val onBackError = remember(loginViewModel) { { onLoginRetry(loginViewModel) } }

  LoginScreenWebContent(
    webState = webState,
    backFocus = backFocus,
    environment = environment,
    authErrorListener = loginViewModel,
    onRedirect = redirect,
    onBack = onBackError
  )
}

@Composable
fun LoginScreenErrorView(errorState: LoginScreenErrorState, callbacks: QualifiedErrorCallbacks) {
  // While a message is non-blank, this runs on every recomposition. onDismiss does nothing, and
  // onRetry(true) sets skipCancelAcknowledgement, which feeds webState.showAuthError.
  if (!errorState.requiresShowError.isBlank()) {
    callbacks.onDismiss(true)
    // Writing true when the flag is already true is no change under mutableStateOf's default
    // structural policy, so the repeated call does not itself trigger recomposition.
    callbacks.onRetry(true)
    val message = errorState.requiresShowError
    val title = errorState.loginViewModel.errorTitle()
    val onDialogDismiss = remember(callbacks) {
      {
        // Order matters: the flag is cleared first, and then onCancel sets showLoginPrompt. For a
        // message "X", the dialog shows with the flag true; dismissing sets the flag false and the
        // prompt true, and the effect then submits, navigates home and resets the prompt.
        callbacks.onRetry(false)
        callbacks.onCancel()
      }
    }
    ErrorDialog(message, title, onDialogDismiss)
  }
}

@Composable
fun LoginScreenProgress(progressText: String) {
  LoadingIndicator(text = progressText)
}

@Composable
internal fun LoginScreenWebContent(
  webState: LoginScreenWebContentState,
  backFocus: FocusRequester,
  environment: NhsEnvironment,
  authErrorListener: AuthErrorListener,
  onRedirect: (Uri) -> Unit,
  onBack: () -> Unit = {}
) {
  // showWebError is true whenever the error type is non-null, so any web error replaces the whole
  // web view.
  if (webState.showWebError) {
    // The error type travels as a name. valueOf throws for a name with no matching WebErrorType
    // constant, and a null name shows nothing.
    webState.webErrorType?.let { errorTypeName ->
      LoginTryAgainErrorScreen(Modifier.focusRequester(backFocus), WebErrorType.valueOf(errorTypeName), onBack)
    }
  } else {
    // The URL comes from the environment, while webViewState holds the content tracked from
    // loginUrlFlow.
    NhsLoginWebView(
      NhsLoginWebViewConfig(
        state = webState.webViewState,
        url = environmentUrl(environment),
        isLogin = true,
        environment = environment,
        onRedirect = onRedirect,
        authErrorListener = authErrorListener
      ),
      Modifier.focusRequester(backFocus).screenDefaults()
    )
  }
}

@Composable
fun LoginScreen(
    biometricViewModel: BiometricRegistrationViewModel = hiltViewModel(),
    loginViewModel: LoginViewModel = hiltViewModel(),
    mediaViewModel: MediaCaptureViewModel = hiltViewModel(),
    navigateToHome: () -> Unit = {},
    onAuthRedirect: (Uri) -> Unit = {}
) {

  val context = LocalContext.current

  // Both requesters sit in one remember, so they survive recomposition. backFocus is shared by the
  // header, the web view and the try-again screen.
  val (titleFocus, backFocus) = remember { FocusRequester() to FocusRequester() }

  val bioViewMessage = biometricViewModel.operationFlow.collectAsState()
  val fidoToken = biometricViewModel.tokenFlow.collectAsState()

  val errorType = loginViewModel.errorTypeFlow.collectAsState()

  val signatureFailed = loginViewModel.signatureInvalidFlow.collectAsState()
  val loginSession = loginViewModel.environmentFlow.collectAsState()
  val currentUrl = loginViewModel.loginUrlFlow.collectAsState()
  val errorMessage = loginViewModel.errorMessageFlow.collectAsState()

  //state - dialogues
  val showLoginPrompt = remember { mutableStateOf(false) }
  val skipCancelAcknowledgement = remember { mutableStateOf(false) }

  //strings
  val loginTitle = stringResource(R.string.nhs_login)


  // Built once from the first URL value. Later URLs reach it only through the LaunchedEffect keyed
  // on currentUrl.
  val webViewState = remember { WebContentState(WebContent.Url(currentUrl.value)) }

  // System back starts a password login, which leaves through LoginEvent.Start.
  BackHandler { onSubmitRequested(loginViewModel) }

  // log the screen and clear any pending notification deeplink
  LaunchedEffect(Unit) {
    // A null logger skips the log line through the safe call.
    LoggerProvider.getLogger()?.logPerformance(context, "LoginView SHOWN")

    if (context is MainActivity) {
      context.resetNotificationDeeplink()
    }
  }

  // Runs once with the initial token and again each time the token changes.
  LaunchedEffect(fidoToken.value) {
    loginViewModel.onFidoAuthResponse(fidoToken.value)
  }

  // Rebuilt only when the error type, the acknowledgement flag or the web view state changes.
  val webState = remember(errorType.value, skipCancelAcknowledgement.value, webViewState) {
    // The error type travels as its name and is turned back into a WebErrorType with valueOf in
    // LoginScreenWebContent.
    LoginScreenWebContentState(
      showWebError = errorType.value != null,
      webErrorType = errorType.value?.name,
      showAuthError = skipCancelAcknowledgement.value,
      webViewState = webViewState
    )
  }

  // Rebuilt only when the message changes. The view model and context come from the composition
  // that made it.
  val errorState = remember(errorMessage.value) {
    LoginScreenErrorState(errorMessage.value, loginViewModel, context)
  }

  LaunchedEffect(currentUrl.value) {
    // A blank URL or one the state already holds is skipped. WebContent.Url equality compares the
    // URL, so setting the same address again does not replace the content.
    if (shouldUpdateTextField(webViewState, currentUrl.value)) {
      updateTextFieldValue(webViewState, currentUrl.value)
    }
  }

  // loginTitle is passed by position as progressText, so the spinner shows the login title string.
  // paddingValues is passed but not applied.
  Scaffold(
    modifier = Modifier.background(ScreenBackground).screenDefaults(),
    topBar = { LoginTopBar(loginViewModel, titleFocus, backFocus) }
  ) { paddingValues ->
    LoginScaffoldContent(
        mediaViewModel,
        loginViewModel,
        errorState = errorState,
        loginTitle,
        webState = webState,
        backFocus,
        showLoginPrompt,
        skipCancelAcknowledgement,
        loginOperation = bioViewMessage,
        loginSession = loginSession,
        paddingValues
    )
  }

  //events collector
  LaunchedEffect(Unit) {
    // Collected for as long as the screen stays composed. Start and Close call navigateToHome, and
    // Redirect calls onAuthRedirect.
    loginViewModel.eventFlow.collect(LoginEventCollector(navigateToHome, onAuthRedirect, biometricViewModel))
  }

  LaunchedEffect(signatureFailed.value) {
    // Only an exact true clears the registration; false and null do nothing.
    if (signatureFailed.value == true) {
      biometricViewModel.clearRegistration()
    }
  }

  LaunchedEffect(showLoginPrompt.value) {
    if (showLoginPrompt.value) {
      // The flag is reset before the other calls, so a later true is a new key value and runs this
      // effect again.
      setFlagState(showLoginPrompt, false)
      loginViewModel.onSubmitRequestedSafe()
      navigateToHome()
      biometricViewModel.resetToken()
      biometricViewModel.resetOperation()
    }
  }

}

private fun updateTextFieldValue(webViewState: WebContentState, url: String) {
  webViewState.webContent = WebContent.Url(url)
}

private fun shouldUpdateTextField(webViewState: WebContentState, url: String): Boolean {
  return !url.isBlank() && webViewState.webContent != WebContent.Url(url)
}

/**
 * Called by BackHandler; it does the same thing as onLoginRequested.
 */
fun onSubmitRequested(loginViewModel: LoginViewModel) {
  loginViewModel.startPasswordLogin()
}

fun onLoginRequested(loginViewModel: LoginViewModel) {
  loginViewModel.startPasswordLogin()
}

/**
 * Retry comes before clearing the message; the blank message then makes LoginScreenErrorView skip
 * the dialog.
 */
fun onLoginRetry(loginViewModel: LoginViewModel) {
  loginViewModel.retryLogin()
  loginViewModel.clearErrorMessage()
}

private fun setFlagState(showLoginPrompt: MutableState<Boolean>, value: Boolean) {
  showLoginPrompt.value = value
}
private fun setSecondFlagState(skipCancelAcknowledgement: MutableState<Boolean>, value: Boolean) {
  skipCancelAcknowledgement.value = value
}
