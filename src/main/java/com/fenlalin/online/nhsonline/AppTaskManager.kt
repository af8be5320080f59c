package com.fenlalin.online.nhsonline

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.cancelChildren

/**
 * The app's background tasks, tied to MainActivity: onStop stops the running ones, onDestroy
 * cancels the task scope for good and starts a fresh one for the next activity.
 */
object AppTaskManager {

    private var scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

    fun pause() {
        scope.coroutineContext.cancelChildren()
    }

    fun cancelAll() {
        scope.cancel()
        scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
    }
}
