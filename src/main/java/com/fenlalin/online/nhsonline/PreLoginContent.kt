package com.fenlalin.online.nhsonline

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.safeDrawingPadding
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp

/** Keeps content clear of the system bars, which the app draws behind (edge to edge). */
fun Modifier.insetsPadding(): Modifier = safeDrawingPadding()

@Composable
fun PreLoginProgressIndicator() {
    val loading = stringResource(R.string.loading)
    Box(Modifier.fillMaxSize().insetsPadding(), contentAlignment = Alignment.Center) {
        CircularProgressIndicator(Modifier.semantics { contentDescription = loading })
    }
}

/** This version may no longer be used: update it from the store, or close the app. */
@Composable
fun ContentScreen(onAppUpdateRequired: () -> Unit, onFinishApp: () -> Unit) {
    PreLoginColumn {
        Text(stringResource(R.string.app_update_title), style = MaterialTheme.typography.headlineMedium)
        Text(stringResource(R.string.app_update_body))
        NhsButton(onClick = onAppUpdateRequired, modifier = Modifier, stringRes = R.string.app_update_button_text)
        TextButton(onClick = onFinishApp) { Text(stringResource(R.string.close)) }
    }
}

/** The landing: welcome, the login button and the app's version. */
@Composable
fun PromptContent(state: PreLoginState.PromptState, version: String, onPerformNextAction: () -> Unit) {
    PreLoginColumn {
        Text(stringResource(R.string.welcome_to_nhs_app), style = MaterialTheme.typography.headlineMedium)
        Text(stringResource(R.string.welcome_message_content))
        NhsButton(onClick = onPerformNextAction, modifier = Modifier, stringRes = R.string.nhs_login)
        Text(stringResource(R.string.version_label, version), style = MaterialTheme.typography.bodySmall)
    }
}

@Composable
fun InfoDialog(message: String, dismissable: Boolean, onDismissRequest: () -> Unit, onDismiss: () -> Unit) {
    AlertDialog(
        onDismissRequest = { if (dismissable) onDismissRequest() },
        confirmButton = { TextButton(onClick = onDismiss) { Text(stringResource(R.string.close)) } },
        text = { Text(message) },
    )
}

@Composable
private fun PreLoginColumn(content: @Composable () -> Unit) {
    Column(
        Modifier.fillMaxSize().insetsPadding().padding(24.dp),
        verticalArrangement = Arrangement.spacedBy(16.dp, Alignment.CenterVertically),
    ) { content() }
}
