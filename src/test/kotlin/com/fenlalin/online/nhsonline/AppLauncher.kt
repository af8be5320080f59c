package com.fenlalin.online.nhsonline

import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * The host's launcher, run by README's start command (not part of the test suite): Robolectric
 * starts the process as Android does, creating the manifest's Application, and this prints what
 * the app shows.
 */
@RunWith(RobolectricTestRunner::class)
class AppLauncher {

    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        println("Started ${app.javaClass.name}: \"${app.getString(app.applicationInfo.labelRes)}\"")
    }
}
