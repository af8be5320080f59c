package com.fenlalin.online.nhsonline

import androidx.compose.runtime.Composable

object DebugEnvironmentScreenComposables {

    @Composable
    fun titleText() {
        yu4.j("Debug environment")
    }

    /**
     * Each lambda is created once with the object, so every caller gets the same instance.
     */
    val titleLambda: @Composable () -> Unit = {
        titleText()
    }

    @Composable
    fun ButtonScope.selectButton() {
        yu4.j("Select")
    }

    val selectButtonLambda: @Composable ButtonScope.() -> Unit = {
        selectButton()
    }

    @Composable
    fun ButtonScope.skipButton() {
        yu4.j("Skip")
    }

    val skipButtonLambda: @Composable ButtonScope.() -> Unit = {
        skipButton()
    }

    @Composable
    fun ButtonScope.cancelButton() {
        yu4.j("Cancel")
    }

    val cancelButtonLambda: @Composable ButtonScope.() -> Unit = {
        cancelButton()
    }

    @Composable
    fun ButtonScope.doneButton() {
        yu4.j("Done")
    }

    val doneButtonLambda: @Composable ButtonScope.() -> Unit = {
        doneButton()
    }

    // bar that shows the title
    @Composable
    fun content() {
        yb.n(titleLambda)
    }

    val contentLambda: @Composable () -> Unit = {
        content()
    }
}
