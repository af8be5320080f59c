package com.fenlalin.online.nhsonline.data.network.logger

import android.os.Build
import com.fenlalin.online.nhsonline.BuildConfig
import com.fenlalin.online.nhsonline.data.network.NhsEnvironment

/** The app, device and web host a performance event comes from. */
data class EnvironmentInfo(val appVersion: String, val osVersion: String, val device: String, val webHost: String) {
    companion object {
        fun of(environment: NhsEnvironment) =
            EnvironmentInfo(BuildConfig.VERSION_NAME, Build.VERSION.RELEASE, Build.MODEL, environment.webConfiguration.host)
    }
}
