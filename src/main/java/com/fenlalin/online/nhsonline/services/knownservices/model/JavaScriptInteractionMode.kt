package com.fenlalin.online.nhsonline.services.knownservices.model

/**
 * How the app's pages talk to a known service's page through JavaScript, as the configuration
 * names it. Unknown stands for any name this build does not know.
 */
enum class JavaScriptInteractionMode {
    None,
    Unknown
}
