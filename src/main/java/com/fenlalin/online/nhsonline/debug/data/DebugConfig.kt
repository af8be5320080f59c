package com.fenlalin.online.nhsonline.debug.data

/** The stored debug choices: login environment, web-app environment, and whether the picker was used. */
data class DebugConfig(val loginEnv: String, val webAppEnv: String, val debugScreenViewed: Boolean)
