package com.fenlalin.online.nhsonline

import android.app.Dialog
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.core.view.children
import androidx.navigation.compose.rememberNavController
import com.fenlalin.online.nhsonline.data.preferences.UserPreferences
import kotlinx.coroutines.Dispatchers
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** The logged-in home as the page route shows it, with its view models as Hilt builds them; the page's side is played through its bridge. */
internal class HomePage {
    val app = RuntimeEnvironment.getApplication()
    val environments = productionEnvironment()
    val webViewModel = WebViewModel(app, environments, CustomTabLauncher(ActivityLauncher()), DownloadSaver(), UriUtils())
    val activity: ComponentActivity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
    val bridge: HomeWebAppBridge

    init {
        val session = SessionViewModel(
            app, environments, AuthRequestRepository(environments),
            SessionRepository(environments), ConfigurationRepository(environments),
        )
        activity.setContent {
            HomeScreenContent(
                navController = rememberNavController(),
                pageName = "home",
                deeplinkViewModel = DeeplinkViewModel(),
                sessionViewModel = session,
                biometricViewModel = BiometricRegistrationViewModel(app, UserPreferences(app), environments),
                pushNotificationViewModel = NotificationPermissionManager(environments.getEnvironment(), app),
                ioDispatcher = Dispatchers.IO,
                webViewModel = webViewModel,
                mediaViewModel = MediaCaptureViewModel(app, UserPreferences(app)),
            )
        }
        idle()
        bridge = shadowOf(find(activity.window.decorView, WebView::class.java)!!).getJavascriptInterface(HomeWebAppBridge.NAME) as HomeWebAppBridge
    }

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** The page's call, run as the WebView runs it (off the main thread, posted to it). */
    fun calls(call: HomeWebAppBridge.() -> Unit) {
        bridge.call()
        idle()
    }

    /** The texts of the dialogs on screen, the newest last. */
    fun dialogTexts(): List<String> = dialogNodes().flatMap { node ->
        node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text }
    }

    /** Clicks the newest dialog's button that shows the text. */
    fun clickInDialog(text: String) {
        dialogNodes().last { node -> node.config.getOrNull(SemanticsProperties.Text).orEmpty().any { it.text == text } }
            .let { label -> generateSequence(label) { it.parent }.first { it.config.getOrNull(SemanticsActions.OnClick) != null } }
            .config[SemanticsActions.OnClick].action!!.invoke()
        idle()
    }

    @OptIn(ExperimentalComposeUiApi::class)
    private fun dialogNodes(): List<SemanticsNode> = ShadowDialog.getShownDialogs().filter(Dialog::isShowing).flatMap { dialog ->
        val root = find(dialog.window!!.decorView, ViewRootForTest::class.java) ?: return@flatMap emptyList()
        root.measureAndLayoutForTest()
        fun walk(node: SemanticsNode): List<SemanticsNode> = listOf(node) + node.children.flatMap(::walk)
        walk(root.semanticsOwner.unmergedRootSemanticsNode)
    }

    private fun <T> find(view: View, type: Class<T>): T? = if (type.isInstance(view)) type.cast(view)
        else (view as? ViewGroup)?.children?.firstNotNullOfOrNull { find(it, type) }
}
