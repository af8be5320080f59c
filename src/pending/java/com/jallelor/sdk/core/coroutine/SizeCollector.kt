/*
 * Finds the source's session, has SuspendRunner.dispatch turn the source's settings into a Size,
 * and emits that Size into the collector returned by the session's getIcon.
 */
package com.jallelor.sdk.core.coroutine

import android.util.Size

import com.jallelor.sdk.core.defaults.SeedSource
import com.jallelor.sdk.core.filter.SuspendRunner
import com.jallelor.sdk.core.state.Session
import com.fenlalin.online.nhsonline.fd0
import com.fenlalin.online.nhsonline.ln2

import kotlin.jvm.internal.Intrinsics

/** Resolves a [Size] from the source's settings and emits it through the session. */
internal class SizeCollector(
    private val source: FlowSource
) : suspend (fd0) -> Unit {

    override suspend fun invoke(scope: fd0) {
        // A null session throws an uninitialized-property exception before anything is dispatched.
        val session: Session? = FlowSource.findSession(source)
        if (session == null) {
            // the source's session has not been set yet
            Intrinsics.throwUninitializedPropertyAccessException("")
        }
        val flowCollector: ln2 = session!!.getIcon()
        val args = arrayOf<Any?>(FlowSource.getSettings(source))
        val seed = SeedSource.nextUptimeSeed()
        val seed1 = SeedSource.nextUptimeSeed()
        val seed2 = SeedSource.nextUptimeSeed()
        // The four seeds are drawn in order, but the first one drawn is passed last; a non-Size
        // result fails the cast.
        val size = SuspendRunner.dispatch(
            1174992144, SeedSource.nextUptimeSeed(), -1174992144, seed1, seed2, args, seed
        ) as Size
        flowCollector.emit(size)
    }
}
