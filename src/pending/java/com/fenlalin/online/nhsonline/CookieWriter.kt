package com.fenlalin.online.nhsonline

class CookieWriter {
    fun write(url: String, value: String) {
        // Passes url and value through unchanged; nothing is encoded or checked here.
        CookieStore.setCookie(
            url,
            value,
        )
    }
}
