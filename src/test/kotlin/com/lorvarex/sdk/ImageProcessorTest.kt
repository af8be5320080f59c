package com.lorvarex.sdk

import com.lorvarex.sdk.api.flow.enums.DocumentShape
import core.lib.capture.processing.preflight.ImageProcessor
import internal.sdk.core.util.IndicatorColor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/** The capture screen's preflight: a frame is kept only when it is both well lit and in focus. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ImageProcessorTest {

    private fun judge(luma: (Int) -> Int) = ImageProcessor(DocumentShape.PASSPORT).run {
        init(40, 60, null, null)
        process(ByteArray(60 * 40 * 3 / 2) { i -> luma(i % 60).toByte() })
    }

    @Test
    fun lightAndFocusDecideTheIndicatorAndTheKeptImage() {
        val sharp = judge { x -> if (x % 2 == 0) 70 else 170 }
        assertEquals(IndicatorColor.GREEN, sharp.indicatorColor)
        assertNotNull(sharp.document.image)

        val flat = judge { 120 }
        assertEquals(IndicatorColor.YELLOW, flat.indicatorColor)
        assertNull(flat.document)

        val darkAndFlat = judge { 10 }
        assertEquals(IndicatorColor.RED, darkAndFlat.indicatorColor)

        val tooBright = judge { x -> if (x % 2 == 0) 200 else 255 }
        assertEquals(IndicatorColor.YELLOW, tooBright.indicatorColor)
        assertNull(tooBright.document)
    }
}
