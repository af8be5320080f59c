package com.fenlalin.online.nhsonline.data.utils

/** A performance event the web app asks the app to log. */
data class PerformanceLogRequest(
    val event: String?,
    val resetPerformanceId: Boolean,
    val timestamp: Double?,
)
