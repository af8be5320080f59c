package com.jallelor.sdk.core.coroutine

import androidx.activity.OnBackPressedCallback
import com.jallelor.sdk.core.animation2.RectResolver
import com.jallelor.sdk.core.network.model.proto.ClientLuxOuterClass
import com.jallelor.sdk.core.state.Outcome2
import com.fenlalin.online.nhsonline.CoroutineDispatchers
import kotlinx.coroutines.launch

/**
 * Starts enabled, so the first back press reaches this callback.
 */
class BackPressCallback(
    private val owner: VerificationActivity
) : OnBackPressedCallback(true) {

    override fun handleOnBackPressed() {
        // Routed call through the resolver's dispatch table; its result is not used.
        val args = arrayOf<Any?>(this)
        val firstPad = ClientLuxOuterClass.opaqueInt()
        val secondPad = ClientLuxOuterClass.opaqueInt()
        val thirdPad = ClientLuxOuterClass.opaqueInt()
        // The cast throws if the result is not a String, before the emit or the back navigation
        // runs.
        RectResolver.dispatch(
            ClientLuxOuterClass.opaqueInt(),
            secondPad,
            firstPad,
            args,
            thirdPad,
            -1641347685,
            1641347685
        ) as String
        owner.launch(CoroutineDispatchers.dispatcher()) {
            owner.session.title.emit(Outcome2.Success)
        }
        // Disabling first makes the dispatcher skip this callback, so the back press goes to the
        // next handler rather than looping here.
        if (isEnabled) {
            isEnabled = false
            owner.onBackPressedDispatcher.onBackPressed()
        }
    }
}
