/*
 * Groups three no-argument callbacks for dismissing and toggling download confirmation.
 */
package com.fenlalin.online.nhsonline

data class PdfViewerUiActions(
    val onDismiss: () -> Unit,
    val onShowDownloadConfirm: () -> Unit,
    val onHideDownloadConfirm: () -> Unit
)
