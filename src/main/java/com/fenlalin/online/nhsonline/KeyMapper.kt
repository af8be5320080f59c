package com.fenlalin.online.nhsonline

import com.fenlalin.online.nhsonline.biometric.data.BiometricStatusResult

object KeyMapper {
    /**
     * The key of the page's token: the alias the registration stores as the key id.
     */
    fun toKey(token: String): String = YotiEcKeyAliasHelper.instance.toKeyAlias(token)

    /**
     * On usable hardware the request toggles the registration; any other state, or an invalidated
     * key, is an ERROR for handleStatusError.
     */
    fun toAction(status: BiometricStatusResult): BiometricAction {
        return when {
            status.state != BiometricState.USABLE -> BiometricAction.ERROR
            status.registrationStatus == RegistrationStatus.REGISTERED -> BiometricAction.DELETE_REGISTRATION
            status.registrationStatus == RegistrationStatus.NOT_REGISTERED -> BiometricAction.REGISTER
            else -> BiometricAction.ERROR
        }
    }
}
