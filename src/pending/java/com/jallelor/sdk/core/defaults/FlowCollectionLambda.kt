package com.jallelor.sdk.core.defaults

import com.fenlalin.online.nhsonline.CoroutineScope

// Collects the session's frames within the scope of the running coroutine.
internal suspend fun CoroutineScope.collectFrames(session: PreviewSession) {
    // Suspends until the frame flow ends, passing each frame to a new FrameCollector.
    session.frameFlow.collect(FrameCollector(this, session))
}
