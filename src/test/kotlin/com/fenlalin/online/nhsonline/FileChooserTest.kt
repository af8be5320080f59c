package com.fenlalin.online.nhsonline

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import android.os.Looper
import android.provider.MediaStore
import android.view.View
import android.view.ViewGroup
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.core.view.children
import com.fenlalin.online.nhsonline.data.preferences.UserPreferences
import com.fenlalin.online.nhsonline.ui.NhsLoginWebView
import com.google.accompanist.web.WebContent
import java.io.File
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class FileChooserTest {

    private val app = RuntimeEnvironment.getApplication()
    private val preferences = UserPreferences(app)
    private val answers = mutableListOf<Array<Uri>?>()
    private lateinit var activity: ComponentActivity
    private lateinit var chromeClient: WebChromeClient
    private lateinit var webView: WebView

    /** The login screen's page inside its FileHandler, as LoginScreen wraps it. */
    private fun loginPage() {
        val environments = localEnvironment(port = 8125)
        val loginViewModel = LoginViewModel(app, environments, AuthRequestRepository(environments))
        val mediaViewModel = MediaCaptureViewModel(app, preferences)
        val environment = environments.getEnvironment()
        val config = NhsLoginWebViewConfig(
            state = WebContentState(WebContent.Url("http://127.0.0.1:8125/login")),
            url = environmentUrl(environment),
            isLogin = true,
            environment = environment,
            onRedirect = loginViewModel::handleRedirect,
            authErrorListener = loginViewModel,
        )
        activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        activity.setContent { FileHandler(mediaViewModel, loginViewModel) { NhsLoginWebView(config) } }
        idle()
        webView = find<WebView>(activity.window.decorView)!!
        chromeClient = shadowOf(webView).webChromeClient
    }

    /** The page's <input type=file>: what it accepts and whether it asks for the camera. */
    private fun choose(accept: String, capture: Boolean): Boolean {
        val shown = chromeClient.onShowFileChooser(webView, ValueCallback { answers.add(it) }, ScreenText.fileInput(accept, capture))
        idle()
        return shown
    }

    /** The activity the app started for a result, answered as the user left it. */
    private fun answer(resultCode: Int, data: Intent? = null): Intent {
        val started = shadowOf(activity).nextStartedActivityForResult.intent
        shadowOf(activity).receiveResult(started, resultCode, data)
        idle()
        return started
    }

    @Test
    fun aPickedFileReachesThePageAndACancelAnswersNull() {
        loginPage()
        val picked = Uri.parse("content://media/external/images/media/7")

        // File access is asked first; allowing it picks what the page asked for.
        choose("video/*", capture = false)
        val dialog = find<ViewRootForTest>(ShadowDialog.getLatestDialog()!!.window!!.decorView)!!
        clickable(dialog, "Allow")!!.config[SemanticsActions.OnClick].action?.invoke()
        idle()
        assertEquals("video/*", answer(Activity.RESULT_OK, Intent().setData(picked)).type)
        assertArrayEquals(arrayOf(picked), answers.removeAt(0))

        assertTrue(choose("image/*", capture = false))
        assertEquals(Intent.ACTION_PICK, answer(Activity.RESULT_OK, Intent().setData(picked)).action)
        assertArrayEquals(arrayOf(picked), answers.single())

        choose("image/*", capture = false)
        answer(Activity.RESULT_CANCELED)
        assertEquals(2, answers.size)
        assertNull(answers[1])
    }

    @Test
    fun aCameraCaptureAnswersWithTheProviderUriOfANewCacheFile() {
        TestFiles.forgetFileProviderRoots()
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        cameraApp(MediaStore.ACTION_IMAGE_CAPTURE, MediaStore.ACTION_VIDEO_CAPTURE)
        loginPage()

        // Camera access is asked first; allowing it captures what the page asked for.
        choose("video/*", capture = true)
        val dialog = find<ViewRootForTest>(ShadowDialog.getLatestDialog()!!.window!!.decorView)!!
        assertTrue(texts(dialog).contains("Allow camera access"))
        clickable(dialog, "Allow")!!.config[SemanticsActions.OnClick].action?.invoke()
        idle()
        assertTrue(preferences.isCameraAccessAllowed())
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, answer(Activity.RESULT_CANCELED).action)
        assertNull(answers.single())

        for ((accept, action, prefix, extension) in listOf(
            listOf("image/jpeg", MediaStore.ACTION_IMAGE_CAPTURE, "IMAGE_", ".jpg"),
            listOf("video/mp4", MediaStore.ACTION_VIDEO_CAPTURE, "VIDEO_", ".mp4"),
        )) {
            answers.clear()
            choose(accept, capture = true)
            val started = answer(Activity.RESULT_OK)
            assertEquals(action, started.action)
            // The camera app writes into a file the app made in its external cache, shared through its provider.
            val output = started.getParcelableExtra(MediaStore.EXTRA_OUTPUT, Uri::class.java)!!
            assertEquals("com.fenlalin.online.nhsonline.provider", output.authority)
            assertEquals("external_cache", output.pathSegments.first())
            val name = output.lastPathSegment!!
            assertTrue(name, name.startsWith(prefix) && name.endsWith(extension))
            assertTrue(File(app.externalCacheDir, name).exists())
            assertArrayEquals(arrayOf(output), answers.single())
        }
    }

    /** A camera app on the device that takes these actions. */
    private fun cameraApp(vararg actions: String) = actions.forEach { action ->
        shadowOf(app.packageManager).addResolveInfoForIntent(Intent(action), ResolveInfo().apply {
            activityInfo = ActivityInfo().apply { packageName = "camera"; name = "camera.Capture" }
        })
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private inline fun <reified T> find(view: View): T? = views(view).filterIsInstance<T>().firstOrNull()

    private fun views(view: View): List<View> = listOf(view) + ((view as? ViewGroup)?.children?.flatMap { views(it) } ?: emptySequence())

    private fun all(node: SemanticsNode): List<SemanticsNode> = listOf(node) + node.children.flatMap { all(it) }

    private fun labels(node: SemanticsNode): List<String> =
        node.config.getOrElse(SemanticsProperties.Text) { emptyList() }.map { it.text }

    private fun texts(root: ViewRootForTest) = all(root.semanticsOwner.unmergedRootSemanticsNode).flatMap { labels(it) }

    private fun clickable(root: ViewRootForTest, label: String): SemanticsNode? =
        all(root.semanticsOwner.unmergedRootSemanticsNode).firstOrNull { node ->
            SemanticsActions.OnClick in node.config && all(node).any { label in labels(it) }
        }
}
