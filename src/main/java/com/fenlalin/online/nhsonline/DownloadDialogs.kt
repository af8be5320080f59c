package com.fenlalin.online.nhsonline

import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties

/**
 * The page's downloads: a file is saved once the user confirms, a failed one says why, and a PDF
 * the page hands over as a blob opens in the PDF viewer.
 */
@Composable
fun DownloadDialogs(webViewModel: WebViewModel) {
    val context = LocalContext.current
    val downloadPending by webViewModel.downloadPendingFlow.collectAsState()
    val downloadUnsupported by webViewModel.downloadUnsupportedFlow.collectAsState()
    val downloadOperation by webViewModel.downloadOperationFlow.collectAsState()
    val pdfData by webViewModel.pdfDataFlow.collectAsState()
    val fileName by webViewModel.fileNameFlow.collectAsState()

    val pdf = pdfData
    if (pdf != null) {
        var downloadConfirmShown by remember { mutableStateOf(false) }
        val actions = PdfViewerUiActions(
            onDismiss = webViewModel::clearPdfData,
            onShowDownloadConfirm = { downloadConfirmShown = true },
            onHideDownloadConfirm = { downloadConfirmShown = false },
        )
        Dialog(onDismissRequest = actions.onDismiss, properties = DialogProperties(usePlatformDefaultWidth = false)) {
            PdfViewer(pdf, fileName, actions)
        }
        if (downloadConfirmShown) {
            BasicAlertDialog(
                title = stringResource(R.string.pdf_viewer_download_confirm_title),
                message = stringResource(R.string.pdf_viewer_download_privacy_warning),
                dismissLabel = stringResource(R.string.pdf_viewer_download_cancel),
                confirmLabel = stringResource(R.string.pdf_viewer_download_confirm),
                onDismiss = actions.onHideDownloadConfirm,
                onConfirm = {
                    actions.onHideDownloadConfirm()
                    webViewModel.downloadFile(FileEncoding.sanitizeName(fileName), "application/pdf", context, pdf)
                }
            )
        }
    }
    if (downloadPending) {
        BasicAlertDialog(
            title = stringResource(R.string.fileDownload_alert_title),
            message = stringResource(R.string.fileDownload_alert_desc),
            dismissLabel = stringResource(R.string.cancel),
            confirmLabel = stringResource(R.string.fileDownload_alert_confirm),
            onDismiss = webViewModel::hideDownloadPending,
            onConfirm = webViewModel::startDownload
        )
    }
    if (downloadUnsupported) {
        val error = downloadOperation.error
        MessageDialog(
            title = stringResource(
                if (error == FileDownloadError.ActivityNotFoundException) R.string.file_type_error_title
                else R.string.file_download_error_title
            ),
            message = stringResource(
                when (error) {
                    FileDownloadError.ActivityNotFoundException -> R.string.file_type_error_body
                    FileDownloadError.InsufficientSpaceException -> R.string.file_download_storageError_help_section
                    else -> R.string.file_download_error_body
                }
            ),
            closeLabel = stringResource(R.string.close),
            onClose = { webViewModel.getDownloadUnsupported().value = false },
        )
    }
}
