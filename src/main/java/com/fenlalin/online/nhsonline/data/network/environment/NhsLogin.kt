package com.fenlalin.online.nhsonline.data.network.environment

import com.fenlalin.online.nhsonline.NhsLoginConfigurations
import com.fenlalin.online.nhsonline.data.network.NhsLoginConfiguration

fun getProductionLogin(): NhsLoginConfiguration = NhsLoginConfigurations.loginProduction()
