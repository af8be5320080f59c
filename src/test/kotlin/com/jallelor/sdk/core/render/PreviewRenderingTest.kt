package com.jallelor.sdk.core.render

import android.content.Context
import com.jallelor.sdk.R
import com.jallelor.sdk.core.defaults.Defaults
import com.jallelor.sdk.core.filter.SuspendRunner
import com.jallelor.sdk.core.shaders.BlurHovalProgram
import gl.GlesRecorder
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class PreviewRenderingTest {
    private val context: Context = RuntimeEnvironment.getApplication()

    @Before
    fun clearRecorder() = GlesRecorder.reset()

    /** The program whose shaders include the raw source [shader]. */
    private fun program(shader: Int): Int {
        val source = context.resources.openRawResource(shader).bufferedReader().use { it.readText() }
        return GlesRecorder.attached.entries.single { (_, shaders) -> shaders.any { GlesRecorder.sources[it] == source } }.key
    }

    private fun uniform(shader: Int, name: String): FloatArray = GlesRecorder.uniforms[program(shader)]!![name]!!

    @Test
    fun previewViewBuildsEachPassAndDrawsAFrameWithTheRenderersUniforms() {
        val view = SuspendRunner(context)
        view.onSurfaceCreated(null, null)
        view.renderer.setContrast(0.8f)
        view.onSurfaceChanged(null, 720, 1280)
        view.renderer.setMode(0xFF336699.toInt())
        view.renderer.setSaturation(0.5f)
        view.onDrawFrame(null)

        assertEquals(8, GlesRecorder.linked.size)
        assertEquals(16, GlesRecorder.compiled.size)
        assertEquals(emptyList<String>(), GlesRecorder.undeclared)
        assertEquals(GlesRecorder.attached.keys.toList(), GlesRecorder.draws)

        val blur = R.raw.fragment_blur_with_hoval
        assertArrayEquals(floatArrayOf(576f, 768f), uniform(blur, "hovalSize"), 1e-3f)
        assertArrayEquals(floatArrayOf(0.1f, 0.2f), uniform(blur, "hovalOffset"), 1e-5f)
        val mask = R.raw.fragment_round_corners_mask
        assertArrayEquals(floatArrayOf(0.2f, 0.4f, 0.6f, 1f), uniform(mask, "maskColor"), 1e-5f)
        // The preview is mirrored: the image's left edge is at 1.
        assertArrayEquals(floatArrayOf(1f), uniform(mask, "imageLeft"), 0f)
        assertArrayEquals(floatArrayOf(0f), uniform(mask, "imageRight"), 0f)
        assertEquals(1f, uniform(blur, "kernel").sum(), 1e-5f)
        assertArrayEquals(floatArrayOf(0f), uniform(blur, "innerHovalBlurFactor"), 0f)
        assertArrayEquals(floatArrayOf(480f), uniform(R.raw.fragment_vignette, "innerRadius"), 1e-3f)
        assertArrayEquals(floatArrayOf(720f, 1280f, 1f), uniform(R.raw.fragment_vignette, "iResolution"), 0f)
        assertArrayEquals(floatArrayOf(720f, 1280f), uniform(R.raw.fragment_sobel_lite, "uWindow"), 0f)
        assertArrayEquals(floatArrayOf(0.5f), uniform(R.raw.fragment_flashing_lite, "blendAlpha"), 0f)
        assertArrayEquals(floatArrayOf(1f, 1f, 1f), uniform(R.raw.fragment_flashing_lite, "nextRGB"), 0f)
        assertArrayEquals(floatArrayOf(0f, 1f), uniform(R.raw.fragment_composed_lite, "viewRange"), 0f)
        assertArrayEquals(floatArrayOf(720f, 1280f), uniform(R.raw.fragment_composed_lite, "maskSize"), 0f)
        assertArrayEquals(floatArrayOf(0.1f, 0.1f), uniform(R.raw.fragment_crop, "q"), 0f)
        // The next flash's colour reaches both flashing passes on the next frame.
        view.renderer.applyMatrix(floatArrayOf(1f, 0f, 0f), floatArrayOf(0f, 0f, 1f))
        view.onDrawFrame(null)
        assertArrayEquals(floatArrayOf(1f, 0f, 0f), uniform(R.raw.fragment_flashing_lite, "nextRGB"), 0f)
        assertArrayEquals(floatArrayOf(1f, 0f, 0f), uniform(R.raw.fragment_composed_lite, "nextRGB"), 0f)
    }

    @Test
    fun blurModeSetsTheFactorAndOnlyABlurringFrameTakesAnotherOne() {
        val renderer = GlRenderer()
        renderer.configureSurface(720, 1280, android.util.Size(720, 1280), com.jallelor.sdk.core.geometry.ScaledSize(720, 1280), true)
        val program = BlurHovalProgram(context, renderer)
        val factor = { GlesRecorder.uniforms[program.programHandle]!!["innerHovalBlurFactor"]!![0] }

        renderer.drawFrame(Defaults.BlurMode.BLUR)
        program.draw()
        assertEquals(1f, factor(), 0f)
        renderer.setBrightness(0.4f)
        program.draw()
        assertEquals(0.4f, factor(), 0f)
        // Switching to clear discards the factor, and a clear frame takes no other.
        renderer.drawFrame(Defaults.BlurMode.CLEAR)
        renderer.setBrightness(0.7f)
        renderer.setBlendMode(program.programHandle)
        assertEquals(0f, factor(), 0f)
    }

    @Test
    fun cropRangeMovesFromItsStartToItsEndOverItsDurationAndClearFrameTakesItBack() {
        val view = SuspendRunner(context)
        view.onSurfaceCreated(null, null)
        view.onSurfaceChanged(null, 720, 1280)
        val q = { view.onDrawFrame(null); uniform(R.raw.fragment_crop, "q") }

        view.renderer.setTimestamp(400)
        view.renderer.release()
        Thread.sleep(100)
        val moving = q()
        assertTrue(moving[0] > 0.1f && moving[0] < 3f)
        Thread.sleep(400)
        assertArrayEquals(floatArrayOf(3f, 3f), q(), 1e-5f)
        view.renderer.clearFrame()
        assertArrayEquals(floatArrayOf(0.1f, 0.1f), q(), 0f)
    }
}
