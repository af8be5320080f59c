package com.fenlalin.online.nhsonline

import android.content.ContentProvider
import android.content.pm.PackageManager
import android.os.Looper
import androidx.datastore.preferences.core.PreferenceDataStoreFactory
import backend.BackEndServer
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import java.time.Duration
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Before
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/**
 * The environment repository as AppModule builds it, over a debug store of its own in which
 * "local" (web app and API) and "stubbed" (login) are chosen: all on 127.0.0.1 at nhs.local.port.
 */
fun localEnvironment(port: Int): NhsEnvironmentRepository {
    System.setProperty("nhs.local.port", port.toString())
    val file = File.createTempFile("debug", ".preferences_pb").apply { delete() }
    val debugConfig = DebugConfigRepository(PreferenceDataStoreFactory.create(produceFile = { file }))
    runBlocking {
        debugConfig.setEnvironment("local")
        debugConfig.setLoginEnvironment("stubbed")
    }
    val environments = NhsConfigRepository(debugConfig, CoroutineScope(SupervisorJob() + Dispatchers.Default))
    repeat(100) { if (environments.getEnvironment().apiConfiguration.port != port.toString()) Thread.sleep(20) }
    return environments
}

/**
 * The host's part of the process start that Robolectric leaves out (robolectric#8461): Android creates
 * the manifest's content providers as the app starts, FirebaseInitProvider (which starts Firebase) among them.
 */
fun startManifestProviders() {
    val app = RuntimeEnvironment.getApplication()
    app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PROVIDERS).providers!!.forEach { info ->
        @Suppress("UNCHECKED_CAST")
        Robolectric.buildContentProvider(Class.forName(info.name) as Class<ContentProvider>).create(info)
    }
}

/** The browser's part: opens the login URL at the stand-in login service and returns where it redirects. */
fun signIn(loginUrl: String): String {
    val authorise = URL(loginUrl).openConnection() as HttpURLConnection
    authorise.instanceFollowRedirects = false
    return authorise.getHeaderField("Location")
}

/**
 * Journeys through MainActivity against the stand-in back end, with "local" and "stubbed" chosen in
 * the app's own debug store as the picker chooses them; each test builds [controller].
 */
abstract class LocalAppTest {
    protected val server = BackEndServer()
    protected var port = 0
    protected lateinit var controller: ActivityController<MainActivity>

    @Before
    fun useLocalEnvironments() {
        port = server.start()
        startManifestProviders()
        PendingDeeplinkStore.setDeeplink(null)
        val debugConfig = AppModule.debugConfigRepository(RuntimeEnvironment.getApplication())
        runBlocking {
            debugConfig.setEnvironment("local")
            debugConfig.setLoginEnvironment("stubbed")
        }
    }

    @After
    fun stop() {
        // A test that ended with work queued on the main thread left the next test's Compose effects
        // never running; ending the activity and running its queue avoids that.
        controller.pause().stop().destroy()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        server.stop()
    }
}
