package com.fenlalin.online.nhsonline

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

/** A screen's content keeps clear of the system bars, which the app draws behind (edge to edge). */
fun Modifier.screenDefaults(): Modifier = insetsPadding()

/**
 * A login error: message is the error's name (RedirectError), whose description the dialog shows;
 * any other message (a generic error's reference) is shown after the generic description.
 */
@Composable
fun ErrorDialog(message: String, title: String, onDismiss: () -> Unit) {
    val description = when (message) {
        RedirectError.CONSENT_NOT_GIVEN.toString() -> stringResource(R.string.error_consent_not_given_description)
        RedirectError.SIGNATURE_INVALID.toString() -> stringResource(R.string.error_biometric_title_can_not_login_description)
        else -> stringResource(R.string.defaultGenericErrorDescription) + "\n" + message
    }
    MessageDialog(title, description, stringResource(R.string.close), onDismiss)
}

@Composable
fun LoadingIndicator(text: String) {
    Column(horizontalAlignment = Alignment.CenterHorizontally, verticalArrangement = Arrangement.spacedBy(8.dp)) {
        CircularProgressIndicator()
        Text(text)
    }
}
