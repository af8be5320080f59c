package com.fenlalin.online.nhsonline

data class LoginEnvOption(val env: String, val selected: Boolean)

data class WebAppEnvOption(val env: String, val selected: Boolean)

/** What the debug picker shows; isLoaded once the picker has been used, so the app starts at login. */
data class DebugEnvState(
    val loginEnv: String = "",
    val webAppEnv: String = "",
    val selectedLoginEnv: String = "",
    val selectedWebAppEnv: String = "",
    val loginEnvs: List<LoginEnvOption> = emptyList(),
    val webAppEnvs: List<WebAppEnvOption> = emptyList(),
    val debugScreenViewed: Boolean = false,
    val envChanged: Boolean = false,
    val isLoaded: Boolean = false,
)
