package com.fenlalin.online.nhsonline

import com.fenlalin.online.nhsonline.data.network.NhsEnvironment

/** The address of the web app for an environment. */
object ErsLinks {
    fun build(environment: NhsEnvironment): String = with(environment.webConfiguration) { "$scheme://$host:$port" }
}
