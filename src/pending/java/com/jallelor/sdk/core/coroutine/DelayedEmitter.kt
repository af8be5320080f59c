/*
 * While the activity's run state reports running, this waits 300 ms, builds a FrameData from the
 * activity's settings and uptime seeds, and passes it to the session's settings object.
 */
package com.jallelor.sdk.core.coroutine

import com.jallelor.sdk.core.defaults.SeedSource
import com.jallelor.sdk.core.animation2.FrameData
import com.jallelor.sdk.core.filter.SuspendRunner
import kotlinx.coroutines.delay

internal class DelayedEmitter(private val activity: VerificationActivity) {
    suspend fun emit() {
        // The state is checked only before each delay, so a stop takes effect after the current
        // pass finishes.
        while (VerificationActivity.getRunState(activity).isRunning()) {
            delay(300)
            // The session is a lateinit property of the activity
            val frameProcessor = (VerificationActivity.getSession(activity)
                ?: throw UninitializedPropertyAccessException("lateinit property  has not been initialized"))
                .getSettings()
            val settingsArgs = arrayOf<Any>(VerificationActivity.getSettings(activity))
            // Three seeds are drawn before the inline fourth call, so create gets firstSeed last.
            val firstSeed = SeedSource.nextUptimeSeed()
            val secondSeed = SeedSource.nextUptimeSeed()
            val thirdSeed = SeedSource.nextUptimeSeed()
            val frameData = SuspendRunner.create(
                1591707268,
                SeedSource.nextUptimeSeed(),
                -1591707263,
                secondSeed,
                thirdSeed,
                settingsArgs,
                firstSeed
            ) as FrameData
            frameProcessor.process(frameData)
        }
    }
}
