package com.jallelor.sdk.core.defaults

import android.os.Process

object NonceSource {
    @JvmField
    var cpuTimeCalls = 0

    @JvmField
    var cachedCpuTime = 0

    /**
     * Returns the cached elapsed CPU time, reading it again once every 5787339 calls.
     */
    @JvmStatic
    fun nextCpuTime(): Int {
        // The remainder is taken before incrementing, so the first call reads the CPU time.
        val calls = cpuTimeCalls % 5787339
        cpuTimeCalls++
        if (calls == 0) {
            // The millisecond Long is truncated to its low 32 bits.
            cachedCpuTime = Process.getElapsedCpuTime().toInt()
        }
        return cachedCpuTime
    }

    // The name the dispatch tables' callers give the cached CPU time.
    @JvmStatic
    fun nonce(): Int = nextCpuTime()
}
