package com.fenlalin.online.nhsonline

import android.content.Context
import android.content.Intent
import androidx.core.content.FileProvider
import java.io.File
import javax.inject.Inject
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext

/**
 * Saves a downloaded file in the app's cache (the provider's "cache" path) and opens it in an app
 * that shows its type. Throws ActivityNotFoundException when no app can.
 */
class DownloadSaver @Inject constructor() {
    suspend fun saveFile(
        fileName: String,
        mimeType: String,
        context: Context,
        data: ByteArray,
        ioDispatcher: CoroutineDispatcher,
        uiDispatcher: CoroutineDispatcher
    ): File {
        val file = withContext(ioDispatcher) {
            File(context.cacheDir, fileName).apply { writeBytes(data) }
        }
        withContext(uiDispatcher) {
            val uri = FileProvider.getUriForFile(context, "${context.packageName}.provider", file)
            context.startActivity(
                Intent(Intent.ACTION_VIEW).setDataAndType(uri, mimeType)
                    .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_ACTIVITY_NEW_TASK)
            )
        }
        return file
    }
}
