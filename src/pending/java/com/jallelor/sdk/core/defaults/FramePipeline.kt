/*
 * Combines three flows tied to the owner and passes each result to a FrameEmitter: a frame source,
 * plus two sources fetched through the same dispatch lookup with separate keys and constants.
 * Because collecting suspends, invoke must run inside a coroutine.
 */
package com.jallelor.sdk.core.defaults

import com.jallelor.sdk.core.support.KeySource
import com.fenlalin.online.nhsonline.EventSource
import com.fenlalin.online.nhsonline.FlowBuilders
import com.fenlalin.online.nhsonline.KindRegistry
import com.fenlalin.online.nhsonline.ValueSource
import com.fenlalin.online.nhsonline.ValueTriple

internal class FramePipeline(
    private val owner: CacheHost
) {

    suspend operator fun invoke(scope: KindRegistry) {
        val frames = FlowBuilders.wrap(CacheHost.getFrameSource(owner))
        val sizeArgs = arrayOf<Any?>(owner)
        // The fourth key is drawn inline after these three, yet goes in the fourth argument slot
        // while the third key goes in the fifth.
        val firstSizeKey = KeySource.next()
        val secondSizeKey = KeySource.next()
        val thirdSizeKey = KeySource.next()
        val sizes = FlowBuilders.wrap(
            CacheHost.getDispatchSource(
                firstSizeKey, secondSizeKey, sizeArgs, KeySource.next(), thirdSizeKey, 525506779, -525506753
            ) as ValueSource
        )
        val rotationArgs = arrayOf<Any?>(owner)
        val firstRotationKey = KeySource.next()
        val secondRotationKey = KeySource.next()
        val thirdRotationKey = KeySource.next()
        // The rotation source is cast to EventSource and turned into a flow with asFlow before
        // wrapping, unlike the size source.
        val rotations = FlowBuilders.wrap(
            FlowBuilders.asFlow(
                CacheHost.getDispatchSource(
                    firstRotationKey, secondRotationKey, rotationArgs, KeySource.next(), thirdRotationKey,
                    -993862133, 993862161
                ) as EventSource
            )
        )
        // The lambda keeps source order, so frames become cropRect, sizes become imageSize and
        // rotations become imageRotation.
        FlowBuilders.combine(
            frames,
            sizes,
            rotations,
        ) { cropRect, imageSize, imageRotation -> ValueTriple(cropRect, imageSize, imageRotation) }
            .collect(FrameEmitter(owner))
    }
}
