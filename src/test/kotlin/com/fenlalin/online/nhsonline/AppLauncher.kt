package com.fenlalin.online.nhsonline

import android.graphics.Bitmap
import android.graphics.Canvas
import backend.BackEndServer
import com.fenlalin.online.nhsonline.web.NhsWebView
import java.io.File
import kotlinx.coroutines.runBlocking
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/**
 * The host's launcher, run by README's start command (not part of the test suite): Robolectric
 * starts the process as Android does, creating the manifest's Application and then MainActivity,
 * the launcher activity. The back-end stand-in (stubs/) serves the LOCAL environment, chosen as the
 * debug picker chooses it. The launcher prints the text on screen and saves the window as a PNG, then
 * signs in through the login page to the web app.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppLauncher {

    @Test
    fun start() {
        val server = BackEndServer()
        server.start()
        val app = RuntimeEnvironment.getApplication()
        startManifestProviders()
        println("Started ${app.javaClass.name}: \"${app.getString(app.applicationInfo.labelRes)}\"")
        val debugConfig = AppModule.debugConfigRepository(app)
        runBlocking {
            debugConfig.setEnvironment("local")
            debugConfig.setLoginEnvironment("stubbed")
        }

        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        ScreenText.awaitMain { ScreenText.texts(activity).size > 1 }
        println("${activity.javaClass.simpleName} shows:")
        ScreenText.texts(activity).forEach { println("  $it") }

        val window = activity.window.decorView
        val bitmap = Bitmap.createBitmap(window.width, window.height, Bitmap.Config.ARGB_8888)
        window.draw(Canvas(bitmap))
        val png = File("target/screen.png")
        png.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Saved ${png.absolutePath}")

        // Sign in: through the carousel to the landing, Log in, and the login page's redirect, which
        // the stand-in login service gives for the request it was sent (the user's part).
        listOf("Next page", "Next page", "Continue", "Log in").forEach { ScreenText.click(activity, it) }
        val login = ScreenText.awaitWebView(activity) { _, url -> url.contains("/authorize") }
        println("Login page: ${shadowOf(login).lastLoadedUrl}")
        shadowOf(login).webViewClient.onPageStarted(login, signIn(shadowOf(login).lastLoadedUrl), null)
        val home = ScreenText.awaitWebView(activity) { view, url -> view is NhsWebView && url.isNotEmpty() }
        println("Signed in; the web app loads: ${shadowOf(home).lastLoadedUrl}")
        server.stop()
    }
}
