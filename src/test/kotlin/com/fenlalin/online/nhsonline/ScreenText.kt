package com.fenlalin.online.nhsonline

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebView
import java.time.Duration
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import org.robolectric.Shadows.shadowOf

/** What an activity's Compose content shows, read from its semantics tree (no Compose test rule is served). */
object ScreenText {

    @OptIn(ExperimentalComposeUiApi::class)
    fun nodes(activity: Activity, window: View = activity.window.decorView): List<SemanticsNode> {
        val root = composeRoot(window) ?: return emptyList()
        // Robolectric draws nothing, so the layout that a draw would run is run here.
        root.measureAndLayoutForTest()
        val all = mutableListOf<SemanticsNode>()
        fun walk(node: SemanticsNode) {
            all += node
            node.children.forEach(::walk)
        }
        walk(root.semanticsOwner.unmergedRootSemanticsNode)
        return all
    }

    fun texts(activity: Activity, window: View = activity.window.decorView): List<String> = nodes(activity, window).flatMap { node ->
        node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } +
            node.config.getOrNull(SemanticsProperties.ContentDescription).orEmpty()
    }

    /**
     * Clicks the node that shows the text or description (or its clickable ancestor) once it is shown,
     * and runs the main thread's queue.
     */
    fun click(activity: Activity, text: String, window: View = activity.window.decorView) {
        awaitMain { texts(activity, window).contains(text) }
        val node = nodes(activity, window).filter { n ->
            n.config.getOrNull(SemanticsProperties.Text).orEmpty().any { it.text == text } ||
                n.config.getOrNull(SemanticsProperties.ContentDescription).orEmpty().contains(text)
        }.firstNotNullOf { label ->
            generateSequence(label) { it.parent }.firstOrNull { it.config.getOrNull(SemanticsActions.OnClick) != null }
        }
        node.config[SemanticsActions.OnClick].action!!.invoke()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
    }

    /**
     * Runs the main thread's queue until the condition holds, for up to a minute of real time: requests
     * run on other threads, and the first load of a library's classes can be slow on a busy machine.
     */
    fun awaitMain(condition: () -> Boolean) {
        val end = System.nanoTime() + Duration.ofMinutes(1).toNanos()
        while (System.nanoTime() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            if (condition()) return
            Thread.sleep(25)
        }
    }

    /** Waits for the WebView whose loaded URL meets the condition, running the layout that creates WebViews. */
    fun awaitWebView(activity: Activity, condition: (WebView, String) -> Boolean): WebView {
        var found: WebView? = null
        awaitMain {
            nodes(activity)
            found = webViews(activity.window.decorView).firstOrNull { condition(it, shadowOf(it).lastLoadedUrl.orEmpty()) }
            found != null
        }
        return found ?: error("No WebView has loaded the page awaited")
    }

    /** The WebViews under the view, outermost first. */
    fun webViews(view: View): List<WebView> = when (view) {
        is WebView -> listOf(view)
        is ViewGroup -> (0 until view.childCount).flatMap { webViews(view.getChildAt(it)) }
        else -> emptyList()
    }

    /** A page's navigation in the main frame, as a WebView hands it to its client. */
    fun mainFrameRequest(url: String, redirect: Boolean = false): WebResourceRequest = object : WebResourceRequest {
        override fun getUrl() = Uri.parse(url)
        override fun isForMainFrame() = true
        override fun isRedirect() = redirect
        override fun hasGesture() = !redirect
        override fun getMethod() = "GET"
        override fun getRequestHeaders() = emptyMap<String, String>()
    }

    /** A page's <input type=file>, as a WebView hands it to its chrome client: what it accepts and whether it asks for the camera. */
    fun fileInput(accept: String, capture: Boolean): WebChromeClient.FileChooserParams = object : WebChromeClient.FileChooserParams() {
        override fun getMode() = MODE_OPEN
        override fun getAcceptTypes() = arrayOf(accept)
        override fun isCaptureEnabled() = capture
        override fun getTitle(): CharSequence? = null
        override fun getFilenameHint(): String? = null
        override fun createIntent() = Intent(Intent.ACTION_GET_CONTENT)
    }

    private fun composeRoot(view: View): ViewRootForTest? {
        if (view is ViewRootForTest) return view
        if (view is ViewGroup) {
            for (i in 0 until view.childCount) composeRoot(view.getChildAt(i))?.let { return it }
        }
        return null
    }
}
