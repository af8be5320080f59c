package com.fenlalin.online.nhsonline

/** The deeplink that came in before the user was signed in, kept until the web app can open it. */
object PendingDeeplinkStore {
    @Volatile
    private var deeplink: String? = null

    fun setDeeplink(deeplink: String?) {
        this.deeplink = deeplink
    }

    fun getDeeplink(): String? = deeplink
}
