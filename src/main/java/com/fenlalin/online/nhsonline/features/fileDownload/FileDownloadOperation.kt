package com.fenlalin.online.nhsonline.features.fileDownload

import com.fenlalin.online.nhsonline.FileDownloadError

/** The outcome of the last download; no error while it is fine. */
data class FileDownloadOperation(val error: FileDownloadError? = null)
