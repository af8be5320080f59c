package com.fenlalin.online.nhsonline.data.network.logger

import android.app.ActivityManager
import android.content.Context

/** The device's memory at the time of a performance event, in bytes. */
object PerformanceMetrics {
    fun collect(context: Context): Map<String, Long> {
        val memory = ActivityManager.MemoryInfo()
        (context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager).getMemoryInfo(memory)
        return mapOf("availableMemory" to memory.availMem, "totalMemory" to memory.totalMem)
    }
}
