package com.fenlalin.online.nhsonline

import com.fenlalin.online.nhsonline.data.network.NhsEnvironment

object FeatureFlags {
    /** The debug environment picker is offered in debug builds only. */
    const val debugEnabled: Boolean = BuildConfig.DEBUG

    val defaultEnvironment: NhsEnvironment = BuildConfig.CURRENT_NHS_ENVIRONMENT
}
