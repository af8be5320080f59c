package com.fenlalin.online.nhsonline

import android.os.Looper
import android.view.ViewGroup
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class CarouselScreenTest {

    @Test
    fun threePagesLeadOnThroughContinue() {
        var completed = false
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        activity.setContent { carouselScreen(onAction = { completed = true }) }
        idle()
        val content = activity.findViewById<ViewGroup>(android.R.id.content)!!
        val root = (content.getChildAt(0) as ComposeView).getChildAt(0) as ViewRootForTest

        assertTrue(texts(root).containsAll(listOf("Welcome to Example Health", "1 of 3")))
        click(clickable(root, "Next page")!!)
        // The picture shows only when its asset loads.
        assertTrue(texts(root).containsAll(listOf("Your home page", "The app home page", "2 of 3")))
        click(clickable(root, "Next page")!!)
        assertTrue(texts(root).containsAll(listOf("Find your way around", "3 of 3")))
        // The last page has no next arrow: its continue button is the way on.
        assertNull(clickable(root, "Next page"))
        assertFalse(completed)
        click(clickable(root, "Continue")!!)
        assertTrue(completed)
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun click(node: SemanticsNode) {
        node.config[SemanticsActions.OnClick].action?.invoke()
        idle()
    }

    private fun all(node: SemanticsNode): List<SemanticsNode> = listOf(node) + node.children.flatMap { all(it) }

    private fun labels(node: SemanticsNode): List<String> =
        node.config.getOrElse(SemanticsProperties.Text) { emptyList() }.map { it.text } +
            node.config.getOrElse(SemanticsProperties.ContentDescription) { emptyList() }

    private fun texts(root: ViewRootForTest) = all(root.semanticsOwner.unmergedRootSemanticsNode).flatMap { labels(it) }

    // The clickable node whose own or descendants' text or description is the label
    private fun clickable(root: ViewRootForTest, label: String): SemanticsNode? =
        all(root.semanticsOwner.unmergedRootSemanticsNode).firstOrNull { node ->
            SemanticsActions.OnClick in node.config && all(node).any { label in labels(it) }
        }
}
