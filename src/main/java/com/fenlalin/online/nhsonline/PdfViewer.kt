package com.fenlalin.online.nhsonline

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.pdf.PdfRenderer
import android.os.ParcelFileDescriptor
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import java.io.File

/** A PDF's pages one under the other, each with its number, under Back and Download. */
@Composable
fun PdfViewer(data: ByteArray, fileName: String, actions: PdfViewerUiActions) {
    val context = LocalContext.current
    val pages = remember(data) { renderPages(context, data) }
    Column(Modifier.fillMaxSize().background(MaterialTheme.colorScheme.background)) {
        Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
            TextButton(onClick = actions.onDismiss) { Text(stringResource(R.string.pdf_viewer_back)) }
            Text(fileName.ifBlank { stringResource(R.string.pdf_viewer_title) }, Modifier.weight(1f))
            TextButton(onClick = actions.onShowDownloadConfirm) { Text(stringResource(R.string.pdf_viewer_download)) }
        }
        Column(Modifier.fillMaxSize().verticalScroll(rememberScrollState())) {
            if (pages == null) {
                Text(stringResource(R.string.pdf_viewer_error))
            }
            pages?.forEachIndexed { index, page ->
                Image(page.asImageBitmap(), null, Modifier.fillMaxWidth(), contentScale = ContentScale.FillWidth)
                Text(stringResource(R.string.pdf_viewer_page_indicator, index + 1, pages.size))
            }
        }
    }
}

/** Each page drawn by the platform's renderer; null when the data is not a PDF it can open. */
private fun renderPages(context: Context, data: ByteArray): List<Bitmap>? = try {
    val file = File(context.cacheDir, "pdf_viewer.pdf").apply { writeBytes(data) }
    ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY).use { descriptor ->
        PdfRenderer(descriptor).use { renderer ->
            List(renderer.pageCount) { index ->
                renderer.openPage(index).use { page ->
                    Bitmap.createBitmap(page.width, page.height, Bitmap.Config.ARGB_8888).also {
                        it.eraseColor(Color.WHITE)
                        page.render(it, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY)
                    }
                }
            }
        }
    }
} catch (e: Exception) {
    LoggerProvider.getLogger()?.log(e.toString(), "Failed to open downloaded file")
    null
}
