package com.jallelor.sdk.core.controller

/**
 * Where failures are kept for the next session: state2/AuthenticationFlow.storeError adds its
 * URL-encoded reports; state/SharedPreferencesSettingsStore is the store (its string set).
 */
interface ErrorStore {
    fun getErrors(): Set<String>?

    fun saveErrors(errors: Set<String>)
}
