/*
 * Hands ContextHolder users a Context: a wrapped Activity is returned by the first getContext call
 * only, and the application context is returned after that or after release.
 */
package com.jallelor.sdk.core.defaults

import android.app.Activity
import android.content.Context
import com.jallelor.sdk.core.animation2.ContextHolder
import java.util.Random

class ActivityContextProvider(context: Context) : ContextHolder {

    private var activity: Activity? = null
    private val appContext: Context

    init {
        // For an Activity, only its application context is kept as the fallback.
        if (context is Activity) {
            activity = context
            appContext = context.applicationContext
        } else {
            appContext = context
        }
    }

    // Hands out the activity once, then falls back to the application context.
    override fun getContext(): Context {
            val held = activity
            if (held != null) {
                // Cleared before returning, so a second call gets appContext.
                activity = null
                return held
            }
            return appContext
        }

    override fun release() {
        activity = null
    }

    companion object {
        var callCounter = 0
        var cachedRandomSeed = 0

        /** Returns the cached random value, refreshing it once every 5053130 calls. */
        @JvmStatic
        fun nextRandomSeed(): Int {
            val counter = callCounter
            callCounter = counter + 1
            // Counter 0 triggers a refresh, so call 1 draws a value and calls 2 through 5053130
            // reuse it.
            if (counter % 5053130 == 0) {
                cachedRandomSeed = Random().nextInt(339580828)
            }
            return cachedRandomSeed
        }
    }
}
