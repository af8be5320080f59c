package com.fenlalin.online.nhsonline

import android.util.Base64

/** Turns what the web app sends with a download into a file name and bytes. */
object FileEncoding {
    private val invalidChars = Regex("[\\\\/:*?\"<>|]")

    /** The name with the characters no file name may hold replaced by '_'. */
    fun sanitizeName(name: String): String = name.replace(invalidChars, "_")

    /** Throws IllegalArgumentException when the text is not base64. */
    fun decodeBase64(data: String): ByteArray = Base64.decode(data, Base64.DEFAULT)
}
