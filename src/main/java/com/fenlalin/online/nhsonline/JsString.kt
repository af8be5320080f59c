package com.fenlalin.online.nhsonline

import org.json.JSONObject

/** Text put into a script sent to the web app. */
object JsString {
    /** The value as a JavaScript string literal, quotes and escapes included. */
    fun quote(value: String): String = JSONObject.quote(value)
}
