/*
 * Receives values from the merged cache flow; for each non-null Frame it calls
 * RectResolver.dispatchRect with CPU-time readings and the scope, then launches a CollectAction
 * for that frame.
 */
package com.jallelor.sdk.core.defaults

import com.jallelor.sdk.core.animation2.RectResolver
import com.jallelor.sdk.core.state.Proximity.Frame
import com.jallelor.sdk.core.network.model.proto.ClientLuxOuterClass
import com.fenlalin.online.nhsonline.CoroutineLauncher
import com.fenlalin.online.nhsonline.CoroutineScope
import com.fenlalin.online.nhsonline.FlowCollector2
import com.fenlalin.online.nhsonline.ThemeDefaults
import kotlin.Unit

class FlowEmitter(private val scope: CoroutineScope, private val owner: CacheHost) : FlowCollector2<Any?> {

    override suspend fun emit(value: Any?) {
        // A null value is skipped; a non-null value that is not a Frame throws ClassCastException.
        val safeFrame = value as Frame?
        if (safeFrame != null) {
            val args = arrayOf<Any?>(scope)
            val firstTime = ClientLuxOuterClass.getCpuTime()
            val secondTime = ClientLuxOuterClass.getCpuTime()
            val thirdTime = ClientLuxOuterClass.getCpuTime()
            // The fourth reading is passed first and firstTime third; the String result is
            // discarded, but the cast throws if it is anything else.
            RectResolver.dispatchRect(
                ClientLuxOuterClass.getCpuTime(), secondTime, firstTime, args, thirdTime, -1641347685, 1641347685
            ) as String
            CoroutineLauncher.runInContext(ThemeDefaults.getTextStyle(), CollectAction(owner, safeFrame, null))
        }
        return Unit
    }
}
