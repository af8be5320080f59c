/*
 * Passes each AudioEvent it is invoked with straight to the controller session's onConfigured.
 */
package com.jallelor.sdk.core.defaults

import com.jallelor.sdk.core.result.AudioEvent

internal class PayloadHandler(
    private val owner: JalleLorController,
) : (AudioEvent) -> Unit {
    override fun invoke(p1: AudioEvent) {
        p1.let { owner.session.onConfigured(it) }
    }
}
