/*
 * Shortcuts on the environment for login URLs, redirects and code verifiers. Each call builds a
 * new LoginUrl, so nothing is shared between calls.
 */
@file:JvmName("LoginUrlKt")

package com.fenlalin.online.nhsonline.data.network.nhslogin

import com.fenlalin.online.nhsonline.data.network.NhsEnvironment

fun NhsEnvironment.generateLoginURL(codeVerifier: String, fidoAuthResponse: String) = LoginUrl(this).generateLoginURL(codeVerifier, fidoAuthResponse)

fun NhsEnvironment.generateRedirectURL(): String = LoginUrl(this).generateRedirectURL()

fun NhsEnvironment.getCodeVerifier(): String = LoginUrl(this).generateProofKeyCodeExchangeCodes.createCodeVerifier()
