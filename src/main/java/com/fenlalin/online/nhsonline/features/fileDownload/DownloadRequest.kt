package com.fenlalin.online.nhsonline.features.fileDownload

/** A file the web app hands over to save, its data in base64. */
data class DownloadRequest(
    val fileName: String,
    val mimeType: String,
    val base64Data: String,
)
