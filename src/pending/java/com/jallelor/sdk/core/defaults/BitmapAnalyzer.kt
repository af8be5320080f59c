/*
 * Turns a bitmap into an optional Face while driving a CaptureLifecycle detector. analyzeBitmap,
 * under a mutex, flushes the shared tracker, stops the detector, normalizes the bitmap, and
 * restarts the detector only if a face came back. It then calls runOnce, which prepares the
 * tracker and passes two built frames to the detector. The tracker lives across calls, so the lock
 * keeps these steps from interleaving.
 */
package com.jallelor.sdk.core.defaults

import android.graphics.Bitmap
import com.jallelor.sdk.core.animation2.FrameData
import com.jallelor.sdk.core.capture.CaptureLifecycle
import com.jallelor.sdk.core.color.HashSource
import com.jallelor.sdk.core.face2.Face
import com.jallelor.sdk.core.while_detection.FaceNormalizer
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class BitmapAnalyzer(
    private val detector: CaptureLifecycle,
    private val frameSource: FaceNormalizer
) : com.jallelor.sdk.core.state.BitmapAnalyzer {

    private val tracker = HashSource()
    private val mutex = Mutex()
    init {
        // The detector is reset once at construction, before any analysis.
        detector.reset()
    }
    /**
     * Prepares the tracker and hands the two [FrameData] objects built from it to the detector.
     */
    private suspend fun runOnce() {
        tracker.prepare()
        tracker.finish()
        val firstSeed = SessionCollector.nextSeed()
        val secondSeed = SessionCollector.nextSeed()
        val thirdSeed = SessionCollector.nextSeed()
        // The seed in the third argument is drawn after the three named seeds, so call order
        // decides each argument's value.
        val firstFrame = HashSource.create(113537590, -113537588, SessionCollector.nextSeed(), thirdSeed, arrayOf<Any?>(tracker), firstSeed, secondSeed) as FrameData
        val fourthSeed = SessionCollector.nextSeed()
        val fifthSeed = SessionCollector.nextSeed()
        val sixthSeed = SessionCollector.nextSeed()

        val secondFrame = HashSource.create(-683246427, 683246431, SessionCollector.nextSeed(), sixthSeed, arrayOf<Any?>(tracker), fourthSeed, fifthSeed) as FrameData

        detector.process(firstFrame, secondFrame)
    }



    override suspend fun analyzeBitmap(bitmap: Bitmap): Face? {

        mutex.withLock { // only one bitmap is analyzed at a time

            tracker.flush()
            detector.stop()

            val face = frameSource.normalize(bitmap)

            if (face != null) {
                detector.start()
            }
            // runOnce runs even when no face was found, while the detector is still stopped.
            runOnce()

            return face
        }
    }

}
