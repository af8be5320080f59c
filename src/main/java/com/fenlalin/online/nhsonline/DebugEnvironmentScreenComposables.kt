/*
 * Holds the debug environment screen's composables: a title text, four plain text labels for
 * select, skip, cancel and done, and a top app bar. Each composable is paired with a stored lambda
 * that just calls it, so the pieces can be handed to slot parameters; content() passes titleLambda
 * as the bar's title.
 */
package com.fenlalin.online.nhsonline

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable

object DebugEnvironmentScreenComposables {

    @Composable
    fun titleText() {
        Text("Debug environment")
    }

    /**
     * Kept as a property so the same composable slot value can be passed as TopAppBar's title.
     */
    val titleLambda: @Composable () -> Unit = {
        titleText()
    }

    @Composable
    fun RowScope.selectButton() {
        Text("Select")
    }

    val selectButtonLambda: @Composable RowScope.() -> Unit = {
        selectButton()
    }

    @Composable
    fun RowScope.skipButton() {
        Text("Skip")
    }

    val skipButtonLambda: @Composable RowScope.() -> Unit = {
        skipButton()
    }

    @Composable
    fun RowScope.cancelButton() {
        Text("Cancel")
    }

    val cancelButtonLambda: @Composable RowScope.() -> Unit = {
        cancelButton()
    }

    @Composable
    fun RowScope.doneButton() {
        Text("Done")
    }

    val doneButtonLambda: @Composable RowScope.() -> Unit = {
        doneButton()
    }

    // bar that shows the title
    @OptIn(ExperimentalMaterial3Api::class)
    @Composable
    fun content() {
        TopAppBar(title = titleLambda)
    }

    val contentLambda: @Composable () -> Unit = {
        content()
    }
}
