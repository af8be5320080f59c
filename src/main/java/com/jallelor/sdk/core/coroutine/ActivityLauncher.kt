/*
 * Starts one of four activity classes, chosen by the Orientation given at construction, after
 * first handing the Session to SessionManager.if__5. The context is read from the ContextHolder on
 * each launch call.
 */
package com.jallelor.sdk.core.coroutine

import android.app.Activity
import android.content.Intent
import com.jallelor.sdk.core.animation2.ContextHolder
import com.jallelor.sdk.core.camera.Orientation
import com.jallelor.sdk.core.motion.SessionManager
import com.jallelor.sdk.core.state.Launcher
import com.jallelor.sdk.core.state.Session

class ActivityLauncher(private val contextHolder: ContextHolder,
                       private val orientation: Orientation,
                       private val launchParams: Session) : Launcher {

    override fun launch() {
        // This runs before the Intent is built, so the Session has already been passed on by the
        // time the activity starts.
        SessionManager.if__5(launchParams)
        val cls = when (orientation) {
            Orientation.PORTRAIT -> PortraitOrientation::class.java
            Orientation.LANDSCAPE -> LandscapeOrientation::class.java
            Orientation.REVERSE_PORTRAIT -> ReversePortraitOrientation::class.java
            Orientation.REVERSE_LANDSCAPE -> ReverseLandscapeOrientation::class.java
        }
        val context = contextHolder.getContext()
        val intent = Intent(context, cls)
        // Starting an activity from a context that is not an Activity needs
        // FLAG_ACTIVITY_NEW_TASK, or Android throws an exception; an Activity context starts it in
        // its own task without the flag.
        if (context is Activity) {
            context.startActivity(intent)
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }
}
