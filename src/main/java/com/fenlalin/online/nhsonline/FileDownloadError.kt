package com.fenlalin.online.nhsonline

/** Why a download failed. */
enum class FileDownloadError {
    GenericException,
    IllegalArgumentException,
    JsonSyntaxException,
    ActivityNotFoundException,
    InsufficientSpaceException,
    IoException,
    IllegalStateException,
}
