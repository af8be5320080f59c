package com.fenlalin.online.nhsonline.data.network.environment

import com.fenlalin.online.nhsonline.NhsApiConfigurations
import com.fenlalin.online.nhsonline.NhsExternalServicesConfigurations
import com.fenlalin.online.nhsonline.NhsLogLevelConfigurations
import com.fenlalin.online.nhsonline.NhsLoginConfigurations
import com.fenlalin.online.nhsonline.NhsUserAgentConfigurations
import com.fenlalin.online.nhsonline.NhsWebConfigurations
import com.fenlalin.online.nhsonline.data.network.NhsCookiesConfiguration
import com.fenlalin.online.nhsonline.data.network.NhsDistributionConfiguration
import com.fenlalin.online.nhsonline.data.network.NhsEnvironment

fun getProductionEnvironment(): NhsEnvironment = NhsEnvironment(
    NhsApiConfigurations.production(),
    NhsWebConfigurations.production(),
    NhsLoginConfigurations.loginProduction(),
    NhsExternalServicesConfigurations.production(),
    NhsDistributionConfiguration(),
    NhsLogLevelConfigurations.production(),
    NhsUserAgentConfigurations.defaultConfiguration(),
    NhsCookiesConfiguration(),
)
