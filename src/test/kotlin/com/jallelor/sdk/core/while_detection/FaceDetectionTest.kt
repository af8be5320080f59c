package com.jallelor.sdk.core.while_detection

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import com.jallelor.sdk.core.check.DefaultConfigParser
import com.jallelor.sdk.core.check.Outcome
import com.jallelor.sdk.core.check.ViewportRect
import com.jallelor.sdk.core.face2.Face
import com.jallelor.sdk.core.state.SettingsStore
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import java.lang.reflect.Proxy

/** Face finding (FaceDetectorAnalyzer, FaceRegionProcessor) and the face-geometry thresholds (DefaultConfigParser). */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class FaceDetectionTest {

    /** A camera frame: a skin-coloured oval with two dark eyes at eye level [eyesY], [eyesDistance] apart. */
    private fun frame(centreX: Float = 0f, eyesY: Float = 0f, eyesDistance: Float = 0f) =
        Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888).apply {
            val canvas = Canvas(this)
            canvas.drawColor(Color.rgb(30, 30, 40))
            if (eyesDistance > 0) {
                val paint = Paint().apply { color = Color.rgb(224, 176, 144) }
                canvas.drawOval(RectF(centreX - 1.1f * eyesDistance, eyesY - eyesDistance, centreX + 1.1f * eyesDistance, eyesY + 2f * eyesDistance), paint)
                paint.color = Color.rgb(20, 20, 20)
                canvas.drawCircle(centreX - eyesDistance / 2, eyesY, 8f, paint)
                canvas.drawCircle(centreX + eyesDistance / 2, eyesY, 8f, paint)
            }
        }

    private fun assertFace(expected: Face, actual: Face?) {
        assertNotNull(actual)
        assertEquals(expected.confidence, actual!!.confidence, 0.01)
        assertEquals(expected.bounds.left, actual.bounds.left, 1.5f)
        assertEquals(expected.bounds.top, actual.bounds.top, 1.5f)
        assertEquals(expected.bounds.right, actual.bounds.right, 1.5f)
        assertEquals(expected.bounds.bottom, actual.bounds.bottom, 1.5f)
    }

    @Test
    fun aFrameWithAFaceGivesItsRegionAndAFrameWithoutNone() {
        val analyzer = FaceDetectorAnalyzer()
        // Eyes 70 apart at (320, 215): size 70 / 480 * 2.4, a square of 2.4 eye distances around them.
        assertFace(Face(0.35, RectF(236f, 131f, 404f, 299f)), analyzer.detectFace(frame(320f, 215f, 70f)))
        assertNull(analyzer.detectFace(frame()))
        // After a frame without a face the next face is taken as it is, not smoothed with the earlier one.
        assertFace(Face(0.4, RectF(164f, 104f, 356f, 296f)), analyzer.detectFace(frame(260f, 200f, 80f)))
    }

    @Test
    fun regionAndSizeFollowTheFaceSmoothedAcrossFrames() {
        val processor = FaceRegionProcessor()
        val first = Face(0.2, RectF(100f, 100f, 200f, 200f))
        assertFace(first, processor.transform(first))
        Thread.sleep(50)
        val moved = processor.transform(Face(0.4, RectF(200f, 200f, 300f, 300f)))
        assertTrue(moved.confidence > 0.2 && moved.confidence < 0.4)
        assertTrue(moved.bounds.left > 100f && moved.bounds.left < 200f)
        assertTrue(moved.bounds.bottom > 200f && moved.bounds.bottom < 300f)
        processor.refresh()
        val after = Face(0.3, RectF(10f, 20f, 30f, 40f))
        assertFace(after, processor.transform(after))
    }

    /** A settings store holding only the given values. */
    private fun store(vararg values: Pair<String, Any>) = Proxy.newProxyInstance(
        SettingsStore::class.java.classLoader, arrayOf(SettingsStore::class.java)
    ) { _, method, _ -> values.toMap()[method.name] } as SettingsStore

    @Test
    fun faceGeometryThresholdsAreParsedAndChecked() {
        val parser = DefaultConfigParser(store())
        val all = """{"mih":10,"mnw":5,"mah":20,"mxw":30,"mar":0.5}"""
        assertEquals(Outcome.Detected(ViewportRect(10, 5, 20, 30, 0.5f)), parser.parse(JSONObject(all)))
        assertEquals(Outcome.Absent, parser.parse(null))
        assertEquals(Outcome.Skipped, parser.parse(JSONObject("""{"mih":10}""")))
        assertEquals(Outcome.Skipped, parser.parse(JSONObject("""{"mnw":5,"mah":20,"mxw":30,"mar":0.5}""")))
        assertEquals(Outcome.Failed, parser.parse(JSONObject("""{"mih":25,"mnw":5,"mah":20,"mxw":30,"mar":0.5}""")))
        assertEquals(Outcome.Failed, parser.parse(JSONObject("""{"mih":10,"mnw":35,"mah":20,"mxw":30,"mar":0.5}""")))
        assertEquals(Outcome.Failed, parser.parse(JSONObject("""{"mih":10,"mnw":5,"mah":20,"mxw":30,"mar":1.5}""")))
        // The settings store's values go before the config's.
        assertEquals(Outcome.Failed, DefaultConfigParser(store("minInterocular" to 25)).parse(JSONObject(all)))
        val detected = DefaultConfigParser(store("maxAngleRatio" to 0.25f)).parse(JSONObject(all)).value!!
        assertEquals(listOf(10, 5, 20, 30), listOf(detected.left, detected.top, detected.right, detected.bottom))
        assertEquals(0.25f, detected.scale)
    }
}
