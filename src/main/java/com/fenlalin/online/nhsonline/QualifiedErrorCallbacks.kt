package com.fenlalin.online.nhsonline

/** What the login screen's error dialog calls: leave, dismiss, and set the retry acknowledgement. */
data class QualifiedErrorCallbacks(
    val onCancel: () -> Unit,
    val onDismiss: (Boolean) -> Unit,
    val onRetry: (Boolean) -> Unit,
)
