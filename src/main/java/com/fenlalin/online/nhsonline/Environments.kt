package com.fenlalin.online.nhsonline

import com.fenlalin.online.nhsonline.data.network.NhsApiConfiguration
import com.fenlalin.online.nhsonline.data.network.NhsExternalServices
import com.fenlalin.online.nhsonline.data.network.NhsLogLevelConfiguration
import com.fenlalin.online.nhsonline.data.network.NhsLoginConfiguration
import com.fenlalin.online.nhsonline.data.network.NhsUserAgentConfiguration
import com.fenlalin.online.nhsonline.data.network.NhsWebConfiguration
import java.util.Locale

/** Web-app and API environments; the debug picker stores one by its lower-case name. */
enum class EnvironmentType {
    PRODUCTION, LOCAL, ONBOARDINGAOS, STAGING, PREVIEW, ONBOARDINGSANDPIT, OMELETTE, DEVINTEGRATION,
    INTEGRATIONMOCKED, SCRATCH1, SCRATCH2, SCRATCH15, SCRATCH,
}

/** Login-service environments; the debug picker lists and stores them by label. */
enum class LoginEnvironment {
    AOS, LOGINPRODUCTION, EXT, SANDPIT, STUBBED, DEV10, DEV18;

    fun label(): String = name.lowercase(Locale.ROOT)
}

/**
 * LOCAL (web app and API) and STUBBED (login) are servers on this machine, at the port that the
 * system property nhs.local.port names.
 */
private const val LOCAL_HOST = "127.0.0.1"

private fun localPort(): String = System.getProperty("nhs.local.port", "8080")

object NhsApiConfigurations {
    fun production() = NhsApiConfiguration("api.portal.example", "https", "443")
    fun local() = NhsApiConfiguration(LOCAL_HOST, "http", localPort())
    fun onboardingAos() = nonLive("onboardingaos")
    fun staging() = nonLive("staging")
    fun preview() = nonLive("preview")
    fun onboardingSandpit() = nonLive("onboardingsandpit")
    fun omelette() = nonLive("omelette")
    fun scratch1() = nonLive("scratch1")
    fun scratch2() = nonLive("scratch2")
    fun scratch15() = nonLive("scratch15")

    private fun nonLive(name: String) = NhsApiConfiguration("api-$name.nonlive.portal.example", "https", "443")
}

object NhsWebConfigurations {
    fun production() = NhsWebConfiguration("www.portal.example", "https", "443")
    fun local() = NhsWebConfiguration(LOCAL_HOST, "http", localPort())
    fun onboardingAos() = nonLive("onboardingaos")
    fun staging() = nonLive("staging")
    fun preview() = nonLive("preview")
    fun onboardingSandpit() = nonLive("onboardingsandpit")
    fun omelette() = nonLive("omelette")
    fun scratch1() = nonLive("scratch1")
    fun scratch2() = nonLive("scratch2")
    fun scratch15() = nonLive("scratch15")

    private fun nonLive(name: String) = NhsWebConfiguration("www-$name.nonlive.portal.example", "https", "443")
}

object NhsLoginConfigurations {
    fun loginProduction() = login("https", "auth.login.portal.example", "443")
    fun aos() = login("https", "auth.aos.login.portal.example", "443")
    fun ext() = login("https", "auth.ext.login.portal.example", "443")
    fun sandpit() = login("https", "auth.sandpit.login.portal.example", "443")
    fun stubbed() = login("http", LOCAL_HOST, localPort())
    fun dev10() = login("https", "auth.dev10.login.portal.example", "443")
    fun dev18() = login("https", "auth.dev18.login.portal.example", "443")

    private fun login(scheme: String, authHost: String, port: String) =
        NhsLoginConfiguration(scheme, authHost, port, "authorize", "auth-return", authHost)
}

object NhsExternalServicesConfigurations {
    fun production() = NhsExternalServices("https://www.portal.example/login-help")
    fun local() = NhsExternalServices("http://$LOCAL_HOST:${localPort()}/login-help")
    fun nonProduction() = NhsExternalServices("https://www-staging.nonlive.portal.example/login-help")
}

object NhsLogLevelConfigurations {
    fun production() = NhsLogLevelConfiguration(LogLevel.ERROR)
    fun local() = NhsLogLevelConfiguration(LogLevel.INFORMATION)
    fun nonProduction() = NhsLogLevelConfiguration(LogLevel.INFORMATION)
}

object NhsUserAgentConfigurations {
    fun defaultConfiguration() = NhsUserAgentConfiguration()
}
