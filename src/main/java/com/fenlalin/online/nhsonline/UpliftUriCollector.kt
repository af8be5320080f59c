/*
 * Forwards each emitted URI to the callback after clearing the view model's identity and failed
 * state.
 */
package com.fenlalin.online.nhsonline

import android.net.Uri
import kotlinx.coroutines.flow.FlowCollector

class UpliftUriCollector(private val loginViewModel: JallelorLoginViewModel, private val onUri: (Uri) -> Unit) :
    FlowCollector<Uri> {
    override suspend fun emit(value: Uri) {
        loginViewModel.clearIdentity()
        loginViewModel.clearFailed()
        onUri(value)
    }
}
