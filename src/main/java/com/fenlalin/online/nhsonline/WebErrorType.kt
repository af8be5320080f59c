package com.fenlalin.online.nhsonline

/** Why a page in a WebView failed to load. */
enum class WebErrorType { NETWORK_ERROR, SSL_ERROR }
