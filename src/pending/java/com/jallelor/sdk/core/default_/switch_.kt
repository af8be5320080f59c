/*
 * Adapts flows of super_ values tied to a switch_. One adapter keeps the values whose lookup
 * through super_.if__3 equals that switch_. Another maps each value to a JalleLor.h by the same
 * kind of lookup. A suspend block builds a flow with FlowBuilders.applyAction and collects it with
 * a collector made from the same switch_. Every emit runs inside the upstream collect, so the
 * downstream collector sets the pace of the source.
 */
package com.jallelor.sdk.core.default_

import com.jallelor.sdk.api.JalleLor
import com.jallelor.sdk.core.network.model.proto.ClientLuxOuterClass
import com.jallelor.sdk.core.motion.super_
import com.fenlalin.online.nhsonline.FlowBuilders
import com.fenlalin.online.nhsonline.FlowSource
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Forwards only the values whose session is [Dy].
 */
class `switch_$for`(private val xb: Flow<super_>, private val Dy: switch_) : Flow<super_> {
    override suspend fun collect(collector: FlowCollector<super_>) {
        xb.collect(object : FlowCollector<super_> {
            override suspend fun emit(value: super_) {
                val nx = `float_$5$4`.nx()
                val nx1 = `float_$5$4`.nx()
                val nx2 = `float_$5$4`.nx()
                // A result that is neither null nor a JalleLor.Session makes the cast throw, which
                // ends collection. A null result never matches, because Dy is non-null.
                val session = super_.if__3(`float_$5$4`.nx(), arrayOf<Any?>(value), nx, nx2, 877984018, -877984014, nx1) as JalleLor.Session?
                if (session == Dy) {
                    collector.emit(value)
                }
            }
        })
    }
}

/**
 * Maps each value to its [JalleLor.h].
 */
class `switch_$if`(private val xb: Flow<super_>) : Flow<JalleLor.h> {
    override suspend fun collect(collector: FlowCollector<JalleLor.h>) {
        xb.collect(object : FlowCollector<super_> {
            override suspend fun emit(value: super_) {
                val nx = `float_$5$4`.nx()
                val nx1 = `float_$5$4`.nx()
                val nx2 = `float_$5$4`.nx()
                // The cast throws if the result is not an JalleLor.h, which ends collection with
                // that exception.
                val h1 = super_.if__3(`float_$5$4`.nx(), arrayOf<Any?>(value), nx, nx2, -1591724888, 1591724890, nx1) as JalleLor.h
                // Emitting suspends until downstream has handled h1, before the next upstream
                // value is read.
                collector.emit(h1)
            }
        })
    }
}

class `switch_$else`(private val Dy: switch_) : suspend (CoroutineScope) -> Unit {
    companion object {
        @JvmField
        var DI = 0

        @JvmField
        var DK = 0

        // Refreshes the cached free memory value once every 5025434 calls.
        @JvmStatic
        fun oS(): Int {
            // DK counts calls: at DK 0 DI is refreshed, at DK 1 through 5025433 the cached DI is
            // returned, and at DK 5025434 DI is refreshed again.
            val i = DK
            val i1 = i % 5025434
            DK = i + 1
            if (i1 != 0) {
                return DI
            }
            // Free memory above Int.MAX_VALUE bytes loses its high bits in toInt.
            DI = Runtime.getRuntime().freeMemory().toInt()
            return DI
        }
    }

    override suspend fun invoke(scope: CoroutineScope) {
        val uk = ClientLuxOuterClass.uk()
        val uk1 = ClientLuxOuterClass.uk()
        val flow: Flow<*> = FlowBuilders.applyAction(
            switch_.new__3(uk, ClientLuxOuterClass.uk(), -1772473982, uk1, arrayOf<Any?>(Dy),
                ClientLuxOuterClass.uk(), 1772473983) as FlowSource,
            `switch_$else$4`(Dy, null)
        )
        // Suspends until the applied flow completes or throws.
        flow.collect(`switch_$else$int`(Dy))
    }
}
