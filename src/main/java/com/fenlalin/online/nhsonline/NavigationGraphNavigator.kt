/*
 * Graph navigator whose destinations hold optional animation lambdas for enter, exit, pop enter,
 * pop exit and size changes. It is registered under the name "navigation", and NavigatorProvider
 * keys navigators by name, so adding it replaces the default graph navigator there.
 */
package com.fenlalin.online.nhsonline

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.EnterTransition
import androidx.compose.animation.ExitTransition
import androidx.compose.animation.SizeTransform
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavGraph
import androidx.navigation.NavGraphNavigator
import androidx.navigation.Navigator
import androidx.navigation.NavigatorProvider

/** Graph navigator whose destinations carry animated transition lambdas. */
@Navigator.Name("navigation")
internal class NavigationGraphNavigator(
    navigatorProvider: NavigatorProvider
) : NavGraphNavigator(navigatorProvider) {
    /**
     * Returns the subclass, so every graph this navigator builds can hold the transition lambdas
     * below.
     */
    override fun createDestination(): NavGraph {
        return NavigationGraphDestination(this)
    }

    /**
     * Each lambda runs in an AnimatedContentTransitionScope over back stack entries and may return
     * null. A null property means no lambda has been set for that transition.
     */
    internal class NavigationGraphDestination(
        navigator: Navigator<out NavGraph>
    ) : NavGraph(navigator) {
        internal var enterTransition: (@JvmSuppressWildcards
                AnimatedContentTransitionScope<NavBackStackEntry>.() -> EnterTransition?)? = null

        internal var exitTransition: (@JvmSuppressWildcards
                AnimatedContentTransitionScope<NavBackStackEntry>.() -> ExitTransition?)? = null

        internal var popEnterTransition: (@JvmSuppressWildcards
                AnimatedContentTransitionScope<NavBackStackEntry>.() -> EnterTransition?)? = null

        internal var popExitTransition: (@JvmSuppressWildcards
                AnimatedContentTransitionScope<NavBackStackEntry>.() -> ExitTransition?)? = null

        internal var sizeTransform: (@JvmSuppressWildcards
                AnimatedContentTransitionScope<NavBackStackEntry>.() -> SizeTransform?)? = null
    }
}
