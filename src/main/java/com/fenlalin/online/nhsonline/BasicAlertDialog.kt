package com.fenlalin.online.nhsonline

import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable

/** A question with two answers: dismissLabel closes it through onDismiss, confirmLabel goes on through onConfirm. */
@Composable
fun BasicAlertDialog(
    title: String,
    message: String,
    dismissLabel: String,
    confirmLabel: String,
    onDismiss: () -> Unit,
    onConfirm: () -> Unit,
) {
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text(title) },
        text = { Text(message) },
        dismissButton = { TextButton(onClick = onDismiss) { Text(dismissLabel) } },
        confirmButton = { TextButton(onClick = onConfirm) { Text(confirmLabel) } },
    )
}
