/*
 * Shared OAuth query names and fixed values for building login URLs. KEY_ constants are parameter
 * names and VALUE_ constants are the values sent for them. The other constants name further
 * parameters and values, such as code, error and referrer.
 */
package com.fenlalin.online.nhsonline.data.network.nhslogin

object LoginQueryString {
    const val CODE = "code"
    const val ERROR = "error"
    const val FIDO_AUTH_RESPONSE = "fido_auth_response"
    const val VALUE_STATE = "A"
    /**
     * Full login sends all six entries, while the uplift URL sends only the last three.
     */
    const val VALUE_VTR = "[\"P5.Cp.Cd\", \"P5.Cp.Ck\", \"P5.Cm\", \"P9.Cp.Cd\", \"P9.Cp.Ck\", \"P9.Cm\"]"
    const val VALUE_SCOPE = "openid profile email profile_extended gp_registration_details"
    const val VALUE_CLIENT_ID = "nhs-online"
    const val VALUE_RESPONSE_TYPE = "code"
    const val VALUE_CODE_CHALLENGE_METHOD = "S256"
    const val KEY_STATE = "state"
    const val KEY_VTR = "vtr"
    const val KEY_SCOPE = "scope"
    const val KEY_CLIENT_ID = "client_id"
    const val KEY_RESPONSE_TYPE = "response_type"
    const val KEY_CODE_CHALLENGE = "code_challenge"
    const val KEY_CODE_CHALLENGE_METHOD = "code_challenge_method"
    const val KEY_REDIRECT_URI = "redirect_uri"
    const val REFERRER = "referrer"
    const val ERROR_DESCRIPTION = "error_description"
    const val SIGNATURE_INVALID = "signature_invalid"
    const val CONSENT_NOT_GIVEN = "ConsentNotGiven"
}
