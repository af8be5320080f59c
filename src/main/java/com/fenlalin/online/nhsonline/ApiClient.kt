package com.fenlalin.online.nhsonline

import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient

/** The one HTTP client for the app's calls to its servers, so they share its connections and threads. */
internal val apiClient = OkHttpClient()

/** The content type of the JSON the app posts. */
internal val jsonMediaType = "application/json; charset=utf-8".toMediaType()
