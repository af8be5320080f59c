package com.fenlalin.online.nhsonline

/** The routes of RootNavHost. */
enum class NavRoutes {
    LOGIN;

    companion object {
        fun debugRoute() = "debug"

        /** The pre-login start screen, the root of the graph. */
        fun loginRoute() = "start"

        fun rootRoute() = loginRoute()

        fun sessionExpiryRoute() = "sessionExpiry/{${SessionArgKey.SESSION_EXPIRY}}"

        fun sessionExpiryRoute(sessionExpiry: Boolean) = "sessionExpiry/$sessionExpiry"

        fun pageRoute() = "page?${PageArgKey.PAGE_NAME}={${PageArgKey.PAGE_NAME}}"

        /** The web app's page; an empty name is its home page. */
        fun defaultRoute(pageName: String) = "page?${PageArgKey.PAGE_NAME}=$pageName"
    }
}

enum class PageArgKey { PAGE_NAME }

enum class SessionArgKey { SESSION_EXPIRY }
