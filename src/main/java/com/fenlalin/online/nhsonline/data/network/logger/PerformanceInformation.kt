package com.fenlalin.online.nhsonline.data.network.logger

import com.google.gson.Gson

/** One performance event, as NativeLogger sends it. */
data class PerformanceInformation(
    val sessionId: String,
    val name: String,
    val timeStamp: Double,
    val metricValues: Map<String, Long>,
    val info: EnvironmentInfo,
    val isLoggedIn: Boolean,
) {
    fun getJsonData(): String = Gson().toJson(this)
}
