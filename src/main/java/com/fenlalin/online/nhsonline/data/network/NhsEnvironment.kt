package com.fenlalin.online.nhsonline.data.network

import com.fenlalin.online.nhsonline.LogLevel

/**
 * The hosts and settings of the environment the app runs against, built by NhsConfigRepository
 * from the debug choices.
 */
data class NhsEnvironment(
    val apiConfiguration: NhsApiConfiguration,
    val webConfiguration: NhsWebConfiguration,
    val loginConfiguration: NhsLoginConfiguration,
    val externalServices: NhsExternalServices,
    val distributionConfiguration: NhsDistributionConfiguration,
    val logLevelConfiguration: NhsLogLevelConfiguration,
    val userAgent: NhsUserAgentConfiguration,
    val cookiesConfiguration: NhsCookiesConfiguration,
)

data class NhsApiConfiguration(val host: String, val scheme: String, val port: String) {
    /** scheme://host:port, to which the API's paths are appended. */
    fun baseUrl(): String = "$scheme://$host:$port"
}

data class NhsWebConfiguration(val host: String, val scheme: String, val port: String)

/** The login service: authorise endpoint, and the path on the web host that receives its redirect. */
data class NhsLoginConfiguration(
    val scheme: String,
    val authHost: String,
    val port: String,
    val authorisePath: String,
    val returnPath: String,
    val baseHost: String,
)

data class NhsExternalServices(val nhsUkLoginHelpUrl: String)

class NhsDistributionConfiguration

data class NhsLogLevelConfiguration(val minLevel: LogLevel)

class NhsUserAgentConfiguration

class NhsCookiesConfiguration
