package com.jallelor.sdk.core.defaults

import android.graphics.Rect
import android.util.Size
import com.jallelor.sdk.core.animation.RandomPathLambda
import com.jallelor.sdk.core.state.CropRect
import com.jallelor.sdk.core.state.Dispatch
import com.fenlalin.online.nhsonline.FlowEmitter
import com.fenlalin.online.nhsonline.ValueTriple

class FrameEmitter(private val owner: CacheHost) : FlowEmitter<ValueTriple<CropRect, Size, Int>> {
    /**
     * Keys are drawn anew for every item, so no key set is shared between frames; the crop must
     * come back as a Rect or the cast throws.
     */
    override suspend fun emit(item: ValueTriple<CropRect, Size, Int>) {
        val args = arrayOf<Any?>(item.first)
        val firstKey = RandomPathLambda.next()
        val secondKey = RandomPathLambda.next()
        val thirdKey = RandomPathLambda.next()
        // The crop rectangle is resolved through the crop state's static dispatcher
        val crop = CropRect.dispatch(
            RandomPathLambda.next(), firstKey, args, 1755441820, thirdKey, -1755441820, secondKey
        ) as Rect
        // Size and rotation pass through unchanged.
        CacheHost.postEvent(
            owner,
            Dispatch.ResultEvent.FrameInfo(
                cropRect = crop,
                imageSize = item.second,
                imageRotation = item.third
            )
        )
    }
}
