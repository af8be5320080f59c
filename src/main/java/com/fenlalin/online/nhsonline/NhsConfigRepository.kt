/*
 * Turns the debug settings' login and web-app environment names into a full NhsEnvironment and
 * keeps the latest one in a hot StateFlow. Each new debug config goes through buildConfiguration,
 * which upper-cases both names, maps them to EnvironmentType and LoginEnvironment, and asks the
 * get...Configuration methods for each part. The API and web methods pick hosts per environment
 * type, and SCRATCH builds its hosts from the raw name. External services and log levels split
 * only into production, local and everything else. Readers call environmentFlow to observe changes
 * or getEnvironment for the current snapshot.
 */
package com.fenlalin.online.nhsonline

import com.fenlalin.online.nhsonline.data.network.NhsApiConfiguration
import com.fenlalin.online.nhsonline.data.network.NhsCookiesConfiguration
import com.fenlalin.online.nhsonline.data.network.NhsDistributionConfiguration
import com.fenlalin.online.nhsonline.data.network.NhsEnvironment
import com.fenlalin.online.nhsonline.data.network.NhsExternalServices
import com.fenlalin.online.nhsonline.data.network.NhsLogLevelConfiguration
import com.fenlalin.online.nhsonline.data.network.NhsLoginConfiguration
import com.fenlalin.online.nhsonline.data.network.NhsWebConfiguration
import com.fenlalin.online.nhsonline.debug.data.DebugConfig

import java.util.Locale

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn

class NhsConfigRepository(debugDataStore: DebugConfigRepository, scope: CoroutineScope) : NhsEnvironmentRepository {

    /**
     * Collection starts at once in the given scope (Eagerly), so the value is
     * FeatureFlags.defaultEnvironment until the first debug config is mapped. distinctUntilChanged
     * drops a config equal to the previous one, so an unchanged config does not rebuild the
     * environment.
     */
    private val configFlow: StateFlow<NhsEnvironment> =
        debugDataStore.configFlow.distinctUntilChanged().map { config: DebugConfig ->
            buildConfiguration(config.loginEnv, config.webAppEnv)
        }.stateIn(
        scope,
        SharingStarted.Eagerly,
        FeatureFlags.defaultEnvironment,
    )

    override fun environmentFlow(): StateFlow<NhsEnvironment> {
        return configFlow
    }

    /**
     * Reads the state flow's current value without suspending, so a call made before the first
     * mapping returns FeatureFlags.defaultEnvironment.
     */
    override fun getEnvironment(): NhsEnvironment {
        return environmentFlow().value
    }

    /**
     * The when has no else branch, so every new EnvironmentType entry needs an API configuration
     * here before the code compiles. DEVINTEGRATION and INTEGRATIONMOCKED reuse the default
     * environment's API configuration, and only SCRATCH reads preferredEnv.
     */
    fun getApiConfiguration(environment: EnvironmentType, preferredEnv: String): NhsApiConfiguration {
        return when (environment) {
            EnvironmentType.PRODUCTION -> NhsApiConfigurations.production()
            EnvironmentType.LOCAL -> NhsApiConfigurations.local()
            EnvironmentType.ONBOARDINGAOS -> NhsApiConfigurations.onboardingAos()
            EnvironmentType.STAGING -> NhsApiConfigurations.staging()
            EnvironmentType.PREVIEW -> NhsApiConfigurations.preview()
            EnvironmentType.ONBOARDINGSANDPIT -> NhsApiConfigurations.onboardingSandpit()
            EnvironmentType.OMELETTE -> NhsApiConfigurations.omelette()
            EnvironmentType.DEVINTEGRATION, EnvironmentType.INTEGRATIONMOCKED -> FeatureFlags.defaultEnvironment.apiConfiguration
            EnvironmentType.SCRATCH1 -> NhsApiConfigurations.scratch1()
            EnvironmentType.SCRATCH2 -> NhsApiConfigurations.scratch2()
            EnvironmentType.SCRATCH15 -> NhsApiConfigurations.scratch15()
            EnvironmentType.SCRATCH -> {
                val preferredEnv2 = preferredEnv
                getDevApiConfiguration(preferredEnv2)
            }
        }
    }

    /**
     * Every part is built afresh on each call. Example: "staging" upper-cases to STAGING and picks
     * the staging API and web configurations plus the non-production services and log levels.
     * "scratch7" falls back to SCRATCH, and its hosts are built from "scratch7" unchanged, because
     * the original string is passed on rather than the upper-cased one.
     */
    fun buildConfiguration(login: String, environment: String): NhsEnvironment {
        // The chosen environment's type; a scratch name with no type of its own ("scratch7") is
        // SCRATCH, whose hosts the name forms.
        val currentUpperCase = environment.uppercase(Locale.ROOT)
        // The name is upper-cased with Locale.ROOT first: locale-specific casing could yield a
        // name that does not match.
        val environmentType = EnvironmentType.entries.find { it.name == currentUpperCase } ?: EnvironmentType.SCRATCH
        val environmentType1 = environmentType
        val targetEnvironment = environment
        val apiConfiguration = this.getApiConfiguration(environmentType1, targetEnvironment)
        val webConfiguration = this.getWebConfiguration(environmentType1, targetEnvironment)
        val currentUpperCase2 = login.uppercase(Locale.ROOT)
        // valueOf throws IllegalArgumentException when the upper-cased login matches no
        // LoginEnvironment entry; unlike the environment name, it has no fallback.
        val loginEnvironmentType = LoginEnvironment.valueOf(currentUpperCase2)
        val loginConfiguration = this.getLoginConfiguration(loginEnvironmentType)
        // Follows the resolved environment type.
        val externalServices = this.getExternalServices(environmentType1)
        // Distribution, user-agent and cookie settings depend on neither name, so every
        // NhsEnvironment gets default instances of them.
        val distributionConfiguration = NhsDistributionConfiguration()
        val logLevelConfiguration = this.getLogLevelConfiguration(environmentType1)
        val ffConfig = NhsUserAgentConfigurations.defaultConfiguration()
        val cookiesConfiguration = NhsCookiesConfiguration()
        return NhsEnvironment(
            apiConfiguration,
            webConfiguration,
            loginConfiguration,
            externalServices,
            distributionConfiguration,
            logLevelConfiguration,
            ffConfig,
            cookiesConfiguration,
        )
    }

    /**
     * Only PRODUCTION and LOCAL have their own services; every other type, scratch ones included,
     * shares the non-production set.
     */
    fun getExternalServices(environment: EnvironmentType): NhsExternalServices {
        return when (environment) {
            EnvironmentType.PRODUCTION -> NhsExternalServicesConfigurations.production()
            EnvironmentType.LOCAL -> NhsExternalServicesConfigurations.local()
            else -> NhsExternalServicesConfigurations.nonProduction()
        }
    }

    /**
     * Uses the same three-way split as getExternalServices: production, local, and non-production
     * for every other type.
     */
    fun getLogLevelConfiguration(environment: EnvironmentType): NhsLogLevelConfiguration {
        return when (environment) {
            EnvironmentType.PRODUCTION -> NhsLogLevelConfigurations.production()
            EnvironmentType.LOCAL -> NhsLogLevelConfigurations.local()
            else -> NhsLogLevelConfigurations.nonProduction()
        }
    }

    /**
     * Exhaustive over LoginEnvironment, so each login entry maps to one fixed configuration and a
     * new entry needs a branch here.
     */
    fun getLoginConfiguration(login: LoginEnvironment): NhsLoginConfiguration {
        return when (login) {
            LoginEnvironment.AOS -> NhsLoginConfigurations.aos()
            LoginEnvironment.LOGINPRODUCTION -> NhsLoginConfigurations.loginProduction()
            LoginEnvironment.EXT -> NhsLoginConfigurations.ext()
            LoginEnvironment.SANDPIT -> NhsLoginConfigurations.sandpit()
            LoginEnvironment.STUBBED -> NhsLoginConfigurations.stubbed()
            LoginEnvironment.DEV10 -> NhsLoginConfigurations.dev10()
            LoginEnvironment.DEV18 -> NhsLoginConfigurations.dev18()
        }
    }

    /**
     * The host is the scratch name placed between a fixed "api-" prefix and the shared dev domain,
     * always over https on port 443, with the name's case kept as passed.
     */
    private fun getDevApiConfiguration(preferredEnv: String): NhsApiConfiguration {
        return NhsApiConfiguration(
            "api-" + preferredEnv + ".dev.nonlive.portal.example",
            "https",
            "443",
        )
    }

    /**
     * Follows the same pattern as getDevApiConfiguration but with a "www-" prefix, so a scratch
     * environment's API and web hosts carry the same name.
     */
    private fun getDevWebConfiguration(preferredEnv: String): NhsWebConfiguration {
        return NhsWebConfiguration(
            "www-" + preferredEnv + ".dev.nonlive.portal.example",
            "https",
            "443",
        )
    }

    /**
     * Mirrors getApiConfiguration branch for branch, so one environment type gets matching API and
     * web factories; a change to one when belongs in the other too.
     */
    fun getWebConfiguration(environment: EnvironmentType, preferredEnv: String): NhsWebConfiguration {
        return when (environment) {
            EnvironmentType.PRODUCTION -> NhsWebConfigurations.production()
            EnvironmentType.LOCAL -> NhsWebConfigurations.local()
            EnvironmentType.ONBOARDINGAOS -> NhsWebConfigurations.onboardingAos()
            EnvironmentType.STAGING -> NhsWebConfigurations.staging()
            EnvironmentType.PREVIEW -> NhsWebConfigurations.preview()
            EnvironmentType.ONBOARDINGSANDPIT -> NhsWebConfigurations.onboardingSandpit()
            EnvironmentType.OMELETTE -> NhsWebConfigurations.omelette()
            EnvironmentType.DEVINTEGRATION, EnvironmentType.INTEGRATIONMOCKED -> FeatureFlags.defaultEnvironment.webConfiguration
            EnvironmentType.SCRATCH1 -> NhsWebConfigurations.scratch1()
            EnvironmentType.SCRATCH2 -> NhsWebConfigurations.scratch2()
            EnvironmentType.SCRATCH15 -> NhsWebConfigurations.scratch15()
            EnvironmentType.SCRATCH -> {
                val preferredEnv2 = preferredEnv
                getDevWebConfiguration(preferredEnv2)
            }
        }
    }
}
