package com.fenlalin.online.nhsonline

import android.content.Context

/** File types the app never saves for the web app: installable packages and programs. */
object BlockedMimeTypes {
    fun forContext(context: Context): Set<String> = setOf(
        "application/vnd.android.package-archive",
        "application/x-msdownload",
        "application/x-sh",
        "application/x-executable",
    )
}
