/*
 * Maps each emitted Variant to a controller action: Done emits true on the session, Nothing calls
 * reset, and Items binds its items.
 */
package com.jallelor.sdk.core.coroutine

import com.jallelor.sdk.core.state.Variant
import com.fenlalin.online.nhsonline.ho0
import com.fenlalin.online.nhsonline.w51
import kotlinx.coroutines.withContext

class StateEmitter(private val controller: VerificationActivity) : w51<Variant> {

    override suspend fun emit(value: Variant) {
        // Every branch runs in the context that ho0.c() returns.
        withContext<Unit>(ho0.c()) {
            when (value) {
                is Variant.Done -> controller.session.emit(true)
                is Variant.Nothing -> controller.reset()
                is Variant.Items -> controller.bindItems(value.items)
            }
        }
    }
}
