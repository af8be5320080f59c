/*
 * Intercepts the back press for a VerificationActivity: it emits Success on the session title
 * flow, then hands the press on to the dispatcher once.
 */
package com.jallelor.sdk.core.coroutine

import androidx.activity.OnBackPressedCallback
import com.jallelor.sdk.core.network.model.proto.ClientLuxOuterClass
import com.jallelor.sdk.core.state.Outcome2
import com.jallelor.sdk.core.util.logTag
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class BackPressCallback(
    private val owner: VerificationActivity
) : OnBackPressedCallback(true) {

    override fun handleOnBackPressed() {
        // The class's log tag, which the resolver's table gave (RectResolver.simpleNameOf); its
        // result is not used.
        val args = arrayOf<Any?>(this)
        val firstPad = ClientLuxOuterClass.opaqueInt()
        val secondPad = ClientLuxOuterClass.opaqueInt()
        val thirdPad = ClientLuxOuterClass.opaqueInt()
        logTag()
        // The emit runs in a coroutine on the owner's scope, so it may finish after the press has
        // been handed on.
        owner.launch(Dispatchers.Main) {
            owner.session.title.emit(Outcome2.Success)
        }
        if (isEnabled) {
            // Disabling first sends the re-dispatched press past this callback to the next handler
            // instead of back here, and later presses skip it too.
            isEnabled = false
            owner.onBackPressedDispatcher.onBackPressed()
        }
    }
}
