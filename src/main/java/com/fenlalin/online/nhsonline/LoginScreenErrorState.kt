/*
 * Groups an error string with a login view model and Context.
 */
package com.fenlalin.online.nhsonline

import android.content.Context

data class LoginScreenErrorState(
    val requiresShowError: String,
    val loginViewModel: LoginViewModel,
    val context: Context
)
