package com.fenlalin.online.nhsonline

/** The WebView the logged-in screen is showing. */
enum class WebViewType { NHS_HOME_WEB_VIEW, NHS_WEB_INTEGRATION_WEB_VIEW, NHS_ONDEMAND_GP_SESSION_WEB_VIEW }
