package com.jallelor.sdk.core.state

import android.os.Process
import com.facebook.kotlin.compilerplugins.dataclassgenerate.annotation.DataClassGenerate

@DataClassGenerate
data class FeatureFlags(
    private val pending: Boolean = false,
    private val verified: Boolean = false,
    private val locked: Boolean = false
) {

    fun isPending() = pending

    fun isVerified() = verified

    fun isLocked() = locked

    // Booleans contribute 1 or 0 to the hash.
    override fun hashCode(): Int {
        // Each flag is folded in with the usual multiply-by-31 step; for example, pending and
        // locked true with verified false gives (1*31+0)*31+1 = 962.
        var result = if (pending) 1 else 0
        result = result * 31 + (if (verified) 1 else 0)
        result = result * 31 + (if (locked) 1 else 0)
        return result
    }

    /**
     * Delegates to the superclass version rather than the generated data-class listing of fields.
     */
    override fun toString(): String = super.toString()

    companion object {
        private const val UID_CACHE_INTERVAL = 5314372

        @JvmField
        var callCount = 0

        @JvmField
        var cachedUid = 0

        // Re-reads the process uid only once every UID_CACHE_INTERVAL calls.
        @JvmStatic
        fun getCachedUid(): Int {
            // The check uses the count before it increments, so the very first call (count 0)
            // always reads the uid.
            if (callCount++ % UID_CACHE_INTERVAL == 0) cachedUid = Process.myUid()
            return cachedUid
        }
    }
}
