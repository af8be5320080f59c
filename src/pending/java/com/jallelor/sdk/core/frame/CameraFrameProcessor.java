/*
 * Turns camera frames and detected faces into a face-positioning state and keeps a wrapped
 * Estimator updated with the face crop, face metric and timing. Every public and private member
 * builds an argument array with the instance first and passes it, with selector constants and
 * fresh key values, to the static dispatch method; dispatch folds those numbers into a case index
 * and runs the matching static implementation. In AspectMode.ONE, analyze goes through the timed
 * tracking path, which evaluates frames only while timing is on and otherwise just signals the end
 * of the idle phase. In any other mode, analyze evaluates each frame directly. The instance fields
 * timingEnabled, startTime, pending and bitmap carry state from one call to the next, and the
 * static trace counters are shared by all instances.
 */
package com.jallelor.sdk.core.frame;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.Size;

import com.jallelor.sdk.core.camera.AspectMode;
import com.jallelor.sdk.core.camera.FrameData;
import com.jallelor.sdk.core.cropkeys.CropKeys;
import com.jallelor.sdk.core.defaults.Defaults;
import com.jallelor.sdk.core.defaults.ListenerKey;
import com.jallelor.sdk.core.face.FaceState;
import com.jallelor.sdk.core.face.StateHolder;
import com.jallelor.sdk.core.face2.Face;
import com.jallelor.sdk.core.facekeys.FaceKey;
import com.jallelor.sdk.core.keys.FrameKey;
import com.jallelor.sdk.core.labelkeys.LabelKey;
import com.jallelor.sdk.core.network.model.proto.ClientMotion;
import com.jallelor.sdk.core.state.SettingsStore;
import com.jallelor.sdk.core.stylekeys.StyleKeys;

public class CameraFrameProcessor implements FrameProcessor {
    // Paired trace counters: traceCounter stays odd and traceMarker even, so the parity traps below are never taken.
    private static int traceCounter = 1;
    private static int traceMarker;
    /**
     * Estimator built from the style metadata and the scale bounds; it receives frames, face crops
     * and metrics, and supplies the snapshot, ratio, label and the brightness, distance and
     * timeout checks.
     */
    private final Estimator analyzer;
    private final AspectMode aspectMode;
    /**
     * Face crop from the latest evaluated frame. It is null before any frame is evaluated and is
     * set back to null after a frame with no face.
     */
    private Bitmap bitmap;
    /**
     * Receives the timed-phase and idle-phase end signals and the reported crop rectangle.
     */
    private final FrameProcessor.ProcessCallback callback;
    /**
     * Consulted once per evaluated frame with a face, to decide whether a crop rectangle is
     * computed and reported through the callback.
     */
    private final SettingsStore cameraConfig;
    /**
     * Resolved once in the constructor from the listener settings; passed as the first argument to
     * both the face-state and crop-rectangle computations.
     */
    private final Boolean cropFlag;
    /**
     * Resolved once in the constructor, like cropFlag; passed as the second argument to the same
     * two computations.
     */
    private final Boolean mirrorFlag;
    /**
     * Source of the two float style values read for each face-state and crop-rectangle
     * computation.
     */
    private final StyleData settings;
    /**
     * True only while a timed phase is running. It is written only by setFlip, and only when the
     * aspect mode is ONE.
     */
    private boolean timingEnabled = false;
    /**
     * Wall-clock start of the current phase in milliseconds, set by setFlip; trackFrame subtracts
     * it from the current time to get the elapsed time.
     */
    private long startTime = 0;
    /**
     * Set when a timed phase ends because isTimedOut reports true. While it is set, the next
     * face-less frame with timing off ends the idle phase at once, without waiting for
     * isWithinTimeout; ending the idle phase clears it.
     */
    private boolean pending = false;

    /**
     * Stores the collaborators and resolves the two Boolean flags right away, so a listener
     * setting that changes later does not affect this instance.
     */
    public CameraFrameProcessor(SettingsStore cameraConfig, AspectMode aspectMode, StyleConfig metadata, FrameProcessor.ProcessCallback callback, Defaults.Listener styleSettings, Float minScale, Float maxScale, StyleData settings) {
        this.analyzer = new Estimator(metadata, minScale, maxScale);
        this.cameraConfig = cameraConfig;
        this.aspectMode = aspectMode;
        this.callback = callback;

        // The mirror flag is found in two steps: Defaults.Listener.dispatch wraps styleSettings
        // into a Flags object, then Flags.dispatch reads a Boolean from it using its own selector
        // pair.
        int mirrorVectorKey = ClientMotion.VectorSeries.Key.next();
        Object[] mirrorArgs = {(Defaults.Listener.Flags) Defaults.Listener.dispatch(ClientMotion.VectorSeries.Key.next(),
                ClientMotion.VectorSeries.Key.next(), new Object[]{styleSettings}, ClientMotion.VectorSeries.Key.next(),
                858643522, mirrorVectorKey, -858643515)};
        int mirrorTailKey = ListenerKey.next();
        int mirrorHeadKey = ListenerKey.next();
        int mirrorMidKey = ListenerKey.next();
        boolean mirror = ((Boolean) Defaults.Listener.Flags.dispatch(mirrorHeadKey, ListenerKey.next(), mirrorMidKey,
                -1363808691, mirrorArgs, 1363808692, mirrorTailKey)).booleanValue();
        this.mirrorFlag = mirror;

        // The crop flag follows the same two steps as the mirror flag, with a different selector
        // pair in the second call.
        int cropVectorKey = ClientMotion.VectorSeries.Key.next();
        Object[] cropArgs = {(Defaults.Listener.Flags) Defaults.Listener.dispatch(ClientMotion.VectorSeries.Key.next(),
                ClientMotion.VectorSeries.Key.next(), new Object[]{styleSettings}, ClientMotion.VectorSeries.Key.next(),
                858643522, cropVectorKey, -858643515)};
        int cropTailKey = ListenerKey.next();
        int cropHeadKey = ListenerKey.next();
        int cropMidKey = ListenerKey.next();
        boolean crop = ((Boolean) Defaults.Listener.Flags.dispatch(cropHeadKey, ListenerKey.next(), cropMidKey,
                1411679159, cropArgs, -1411679154, cropTailKey)).booleanValue();
        this.cropFlag = crop;

        this.settings = settings;
    }

    /**
     * Returns the stored face crop without changing it.
     */
    private static Object getBitmapImpl(Object[] args) {
        CameraFrameProcessor processor = (CameraFrameProcessor) args[0];
        int step = traceMarker + 73;
        traceCounter = step % 128;
        Bitmap cropped = processor.bitmap;
        if (step % 2 == 0) {
            int trap = 77 / 0;
        }
        return cropped;
    }

    /**
     * Forwards the camera frame to the estimator. It returns null because dispatch always returns
     * an Object.
     */
    private static Object submitFrameImpl(Object[] args) {
        CameraFrameProcessor processor = (CameraFrameProcessor) args[0];
        FrameData frame = (FrameData) args[1];
        int step = traceCounter + 33;
        traceMarker = step % 128;
        if (step % 2 != 0) {
            processor.analyzer.addFrame(frame);
            int trap = 54 / 0;
        } else {
            processor.analyzer.addFrame(frame);
        }
        return null;
    }

    /**
     * Asks the estimator whether the idle wait has passed for the given elapsed milliseconds, and
     * returns the answer boxed as a Boolean.
     */
    private static Object isWithinTimeoutImpl(Object[] args) {
        CameraFrameProcessor processor = (CameraFrameProcessor) args[0];
        long elapsed = ((Number) args[1]).longValue();
        int step = traceMarker + 39;
        traceCounter = step % 128;
        Estimator estimator = processor.analyzer;
        if (step % 2 == 0) {
            estimator.hasIdleElapsed(elapsed);
            throw null;
        }
        boolean reached = estimator.hasIdleElapsed(elapsed);
        int exitStep = traceCounter + 85;
        traceMarker = exitStep % 128;
        if (exitStep % 2 != 0) {
            throw null;
        }
        return reached;
    }

    /**
     * Picks the processing path by aspect mode. ONE goes through trackFrame, so the result can be
     * null while timing is off; any other mode always evaluates the frame and returns a
     * StateHolder.
     */
    private static Object analyzeImpl(Object[] args) {
        CameraFrameProcessor processor = (CameraFrameProcessor) args[0];
        Bitmap frame = (Bitmap) args[1];
        Face face = (Face) args[2];
        traceMarker = (traceCounter + 81) % 128;
        if (processor.isScaleOne()) {
            int step = traceCounter + 95;
            traceMarker = step % 128;
            StateHolder result;
            if (step % 2 != 0) {
                result = processor.trackFrame(frame, face);
                int trap = 11 / 0;
            } else {
                result = processor.trackFrame(frame, face);
            }
            traceMarker = (traceCounter + 59) % 128;
            return result;
        }
        // Modes other than ONE have no timed or idle phases, so each frame is classified directly.
        StateHolder result = processor.evaluateFrame(frame, face);
        int step = traceMarker + 67;
        traceCounter = step % 128;
        if (step % 2 == 0) {
            throw null;
        }
        return result;
    }

    /**
     * Passes the scale straight to the estimator; this class keeps no copy of it.
     */
    private static Object setScaleImpl(Object[] args) {
        CameraFrameProcessor processor = (CameraFrameProcessor) args[0];
        float scale = ((Number) args[1]).floatValue();
        int step = traceCounter + 101;
        traceMarker = step % 128;
        if (step % 2 != 0) {
            processor.analyzer.setScale(scale);
            throw null;
        }
        processor.analyzer.setScale(scale);
        return null;
    }

    /**
     * Clears the estimator's timing. It is reached from setFlip when a timed phase starts.
     */
    private static Object resetAnalyzerImpl(Object[] args) {
        CameraFrameProcessor processor = (CameraFrameProcessor) args[0];
        traceMarker = (traceCounter + 69) % 128;
        processor.analyzer.resetTiming();
        int step = traceCounter + 23;
        traceMarker = step % 128;
        if (step % 2 != 0) {
            int trap = 23 / 0;
        }
        return null;
    }

    /**
     * Runs the timed and idle phase cycle used in AspectMode.ONE. With timing on, it evaluates the
     * frame and ends the timed phase if the face is lost or the time runs out. With timing off, it
     * evaluates nothing and returns null, and may end the idle phase.
     */
    private static Object trackFrameImpl(Object[] args) {
        CameraFrameProcessor processor = (CameraFrameProcessor) args[0];
        Bitmap frame = (Bitmap) args[1];
        Face face = (Face) args[2];
        int step = traceMarker + 101;
        traceCounter = step % 128;
        long elapsed;
        if (step % 2 == 0) {
            elapsed = System.currentTimeMillis() & processor.startTime;
        } else {
            // Example: with startTime 10_000 and a current time of 12_500, elapsed is 2_500 ms.
            elapsed = System.currentTimeMillis() - processor.startTime;
        }
        if (processor.timingEnabled) {
            // The frame is evaluated before the end checks, so the StateHolder is still returned
            // on the frame that ends the phase.
            StateHolder result = processor.evaluateFrame(frame, face);
            // Losing the face ends the timed phase but leaves pending unchanged, so the idle phase
            // that follows still waits for the idle timeout.
            if (face == null) {
                int faceStep = traceCounter + 21;
                traceMarker = faceStep % 128;
                if (faceStep % 2 != 0) {
                    processor.callback.onTimedPhaseEnded();
                    int trap = 19 / 0;
                } else {
                    processor.callback.onTimedPhaseEnded();
                }
                traceMarker = (traceCounter + 61) % 128;
            } else if (processor.isTimedOut(elapsed)) {
                traceMarker = (traceCounter + 107) % 128;
                processor.pending = true;
                processor.callback.onTimedPhaseEnded();
                traceCounter = (traceMarker + 43) % 128;
            }
            int exitStep = traceCounter + 31;
            traceMarker = exitStep % 128;
            if (exitStep % 2 != 0) {
                int trap = 15 / 0;
            }
            return result;
        }
        // Timing is off from here on. A visible face ends the idle phase on every such frame, and
        // so does a pending timeout; with no face and nothing pending, it ends only once
        // isWithinTimeout reports true.
        if (face == null) {
            traceCounter = (traceMarker + 51) % 128;
            if (!processor.pending) {
                int checkStep = traceCounter + 45;
                traceMarker = checkStep % 128;
                if (checkStep % 2 != 0) {
                    processor.isWithinTimeout(elapsed);
                    throw null;
                }
                if (processor.isWithinTimeout(elapsed)) {
                    processor.pending = false;
                    processor.callback.onIdlePhaseEnded();
                    traceMarker = (traceCounter + 63) % 128;
                }
            } else {
                processor.pending = false;
                processor.callback.onIdlePhaseEnded();
                traceMarker = (traceCounter + 63) % 128;
            }
        } else {
            processor.pending = false;
            processor.callback.onIdlePhaseEnded();
            traceMarker = (traceCounter + 63) % 128;
        }
        // Returns null on this path, so callers of analyze in AspectMode.ONE get no StateHolder
        // while timing is off.
        int exitStep = traceCounter + 63;
        traceMarker = exitStep % 128;
        if (exitStep % 2 == 0) {
            return null;
        }
        int trap = 24 / 0;
        return null;
    }

    /**
     * Classifies one frame. It updates or clears the estimator's face data, takes a snapshot,
     * picks a FaceState, and may report a crop rectangle. The result pairs that state with the
     * snapshot.
     */
    private static Object evaluateFrameImpl(Object[] args) {
        CameraFrameProcessor processor = (CameraFrameProcessor) args[0];
        Bitmap frame = (Bitmap) args[1];
        Face face = (Face) args[2];
        // A guard built from a FrameKey value and the identity hash of the processor throws when
        // its left value is larger than its right.
        int guardKey = FrameKey.next();
        int guardLeft = -859 * (0xa4bcfebf | guardKey) + 0x65cb36a6
                + 859 * ((~0xa4bcfebf & guardKey) | ~(0x7fdb6be4 | guardKey))
                + 859 * ((guardKey & ~0x7d9b6aa4) | 0x2400140);
        int identity = System.identityHashCode(processor);
        int guardRight = -756 * (~(0xf9bf7fff | identity) | 0x80081e02) + 0x83a3edd
                + 756 * (0xf9bf7fff | ~identity);
        if (guardLeft > guardRight) {
            throw null;
        }
        // Clearing the metric, the face frame and the stored crop when there is no face keeps the
        // snapshot and getBitmap from using data left over from an earlier face.
        if (face == null) {
            processor.analyzer.setFaceMetric(null);
            processor.analyzer.setFaceFrame(null);
            processor.bitmap = null;
            traceMarker = (traceCounter + 51) % 128;
        } else {
            int boundsTailKey = FaceKey.next();
            int boundsHeadKey = FaceKey.next();
            int boundsMidKey = FaceKey.next();
            // Gets the face bounds as a RectF through Face.dispatch.
            RectF bounds = (RectF) Face.dispatch(FaceKey.next(), new Object[]{face}, boundsHeadKey, boundsMidKey,
                    boundsTailKey, -844762808, 844762811);
            float right = bounds.right;
            float left = bounds.left;
            // The crop shrinks by 30% of the face width on the left and on the right, and by 20%
            // of its height on the top and on the bottom. Example: left 100, right 300, top 50,
            // bottom 250 give marginX 60 and marginY 40, so the crop is x=160, y=90, width 80,
            // height 120.
            int marginX = (int) ((right - left) * 0.6 / 2.0);
            float bottom = bounds.bottom;
            float top = bounds.top;
            int marginY = (int) ((bottom - top) * 0.4 / 2.0);
            // The crop is moved in from the face bounds by the margins on each side.
            int cropX = (int) left + marginX;
            int cropY = (int) top + marginY;
            // The width is truncated to an int before the margins are subtracted. Example: a width
            // of 201 gives marginX 60 and cropWidth 81.
            int cropWidth = (int) (bounds.right - bounds.left) - marginX * 2;
            FrameKey.next();
            int cropHeight = (int) (bounds.bottom - bounds.top) - marginY * 2;
            Object[] cropArgs = {frame, cropX, cropY, cropWidth, cropHeight};
            // FrameMath.dispatch cuts the crop out of the full frame. The result is stored as
            // bitmap and also wrapped as the estimator's face frame.
            Bitmap cropped = processor.bitmap = (Bitmap) FrameMath.dispatch(CropKeys.Source.next(),
                    CropKeys.Source.next(), CropKeys.Source.next(), -1806565241, 1806565243, cropArgs,
                    CropKeys.Source.next());
            BitmapFrame faceFrame = new BitmapFrame(cropped);
            Estimator estimator = processor.analyzer;
            int metricTailKey = FaceKey.next();
            int metricHeadKey = FaceKey.next();
            int metricMidKey = FaceKey.next();
            // The face metric is read from the Face as a Double and given to the estimator before
            // the snapshot is taken.
            estimator.setFaceMetric(((Double) Face.dispatch(FaceKey.next(), new Object[]{face}, metricHeadKey,
                    metricMidKey, metricTailKey, -626953265, 626953269)).doubleValue());
            processor.analyzer.setFaceFrame(faceFrame);
            traceMarker = (traceCounter + 53) % 128;
        }
        // The snapshot is taken after the face data is set or cleared, so it reflects the current
        // frame.
        CaptureSnapshot snapshot = processor.analyzer.snapshot(processor.isScaleOne());
        processor.applyFrameFlag(snapshot);
        FaceState state;
        // The checks run in a fixed order: no face, then too bright, then too far, then too close.
        // Only a face that passes all three reaches the computed state, so a bright frame reports
        // TOO_BRIGHT even when the face is also too far.
        if (face == null) {
            traceMarker = (traceCounter + 121) % 128;
            state = FaceState.NO_FACE;
            traceMarker = (traceCounter + 91) % 128;
        } else if (!processor.analyzer.isTooBright()) {
            if (processor.analyzer.isTooFar()) {
                traceCounter = (traceMarker + 59) % 128;
                state = FaceState.TOO_FAR;
                traceCounter = (traceMarker + 35) % 128;
            } else if (!processor.analyzer.isTooClose()) {
                boolean crop = processor.cropFlag;
                boolean mirror = processor.mirrorFlag;
                // The computed state depends on the full frame size and the face center, not on
                // the crop.
                Size size = new Size(frame.getWidth(), frame.getHeight());
                int centerXTailKey = FaceKey.next();
                int centerXHeadKey = FaceKey.next();
                int centerXMidKey = FaceKey.next();
                float centerX = ((RectF) Face.dispatch(FaceKey.next(), new Object[]{face}, centerXHeadKey,
                        centerXMidKey, centerXTailKey, -844762808, 844762811)).centerX();
                int centerYTailKey = FaceKey.next();
                int centerYHeadKey = FaceKey.next();
                int centerYMidKey = FaceKey.next();
                float centerY = ((RectF) Face.dispatch(FaceKey.next(), new Object[]{face}, centerYHeadKey,
                        centerYMidKey, centerYTailKey, -844762808, 844762811)).centerY();
                int firstStyleKey = StyleKeys.Source.next();
                // The two style values are read again for each frame, so changes in settings take
                // effect on the next frame.
                float firstStyleValue = ((Float) StyleData.dispatch(new Object[]{processor.settings}, -1981559433,
                        StyleKeys.Source.next(), StyleKeys.Source.next(), 1981559433, StyleKeys.Source.next(),
                        firstStyleKey)).floatValue();
                int secondStyleKey = StyleKeys.Source.next();
                float secondStyleValue = ((Float) StyleData.dispatch(new Object[]{processor.settings}, -239985051,
                        StyleKeys.Source.next(), StyleKeys.Source.next(), 239985059, StyleKeys.Source.next(),
                        secondStyleKey)).floatValue();
                Object[] stateArgs = {crop, mirror, size, centerX, centerY, firstStyleValue, secondStyleValue};
                // FrameMath.dispatch combines the flags, frame size, face center and style values
                // to produce the FaceState.
                state = (FaceState) FrameMath.dispatch(CropKeys.Source.next(), CropKeys.Source.next(),
                        CropKeys.Source.next(), -799171031, 799171032, stateArgs, CropKeys.Source.next());
                traceCounter = (traceMarker + 19) % 128;
            } else {
                traceCounter = (traceMarker + 73) % 128;
                state = FaceState.TOO_CLOSE;
                traceCounter = (traceMarker + 89) % 128;
            }
        } else {
            int brightStep = traceCounter + 107;
            traceMarker = brightStep % 128;
            if (brightStep % 2 != 0) {
                throw null;
            }
            state = FaceState.TOO_BRIGHT;
            traceMarker = (traceCounter + 105) % 128;
        }
        // The crop rectangle is reported for any frame with a face when the config allows it,
        // whatever state was chosen, including TOO_BRIGHT, TOO_FAR and TOO_CLOSE.
        if (face != null) {
            int rectStep = traceMarker + 41;
            traceCounter = rectStep % 128;
            boolean reportRect;
            if (rectStep % 2 == 0) {
                reportRect = processor.cameraConfig.shouldReportFaceRect();
                int trap = 22 / 0;
            } else {
                reportRect = processor.cameraConfig.shouldReportFaceRect();
            }
            if (reportRect) {
                boolean crop = processor.cropFlag;
                boolean mirror = processor.mirrorFlag;
                Size size = new Size(frame.getWidth(), frame.getHeight());
                int firstStyleKey = StyleKeys.Source.next();
                float firstStyleValue = ((Float) StyleData.dispatch(new Object[]{processor.settings}, -1981559433,
                        StyleKeys.Source.next(), StyleKeys.Source.next(), 1981559433, StyleKeys.Source.next(),
                        firstStyleKey)).floatValue();
                int secondStyleKey = StyleKeys.Source.next();
                float secondStyleValue = ((Float) StyleData.dispatch(new Object[]{processor.settings}, -239985051,
                        StyleKeys.Source.next(), StyleKeys.Source.next(), 239985059, StyleKeys.Source.next(),
                        secondStyleKey)).floatValue();
                Object[] rectArgs = {crop, mirror, size, firstStyleValue, secondStyleValue};
                // The rectangle uses the flags, the frame size and the two style values, not the
                // face position, so it depends only on the frame size and the settings.
                Rect rect = (Rect) FrameMath.dispatch(CropKeys.Source.next(), CropKeys.Source.next(),
                        CropKeys.Source.next(), 1061599534, -1061599531, rectArgs, CropKeys.Source.next());
                processor.callback.onCropRect(rect);
                traceMarker = (traceCounter + 107) % 128;
            }
        }
        // The state and snapshot are bundled for the caller. In the timed path, trackFrame returns
        // this same object.
        StateHolder result = new StateHolder(state, snapshot);
        int exitStep = traceCounter + 61;
        traceMarker = exitStep % 128;
        if (exitStep % 2 != 0) {
            throw null;
        }
        return result;
    }

    /**
     * Returns Boolean.TRUE only when the aspect mode is AspectMode.ONE. It decides both the
     * analyze path and whether setFlip has any effect.
     */
    private static Object isScaleOneImpl(Object[] args) {
        CameraFrameProcessor processor = (CameraFrameProcessor) args[0];
        int step = traceMarker + 63;
        traceCounter = step % 128;
        AspectMode mode = processor.aspectMode;
        boolean isOne;
        if (step % 2 == 0) {
            AspectMode one = AspectMode.ONE;
            int trap = 69 / 0;
            isOne = mode == one;
        } else {
            isOne = mode == AspectMode.ONE;
        }
        if (isOne) {
            traceMarker = (traceCounter + 41) % 128;
            return Boolean.TRUE;
        }
        traceMarker = (traceCounter + 31) % 128;
        return Boolean.FALSE;
    }

    /**
     * Starts or stops the timed phase. It has no effect unless the aspect mode is ONE.
     */
    private static Object setFlipImpl(Object[] args) {
        CameraFrameProcessor processor = (CameraFrameProcessor) args[0];
        boolean shouldFlip = (Boolean) args[1];
        traceMarker = (traceCounter + 13) % 128;
        if (processor.isScaleOne()) {
            traceMarker = (traceCounter + 37) % 128;
            // startTime is reset both when starting and when stopping, so elapsed time in the
            // following idle phase is measured from this call.
            processor.timingEnabled = shouldFlip;
            processor.startTime = System.currentTimeMillis();
            // The estimator's timing is reset only when a timed phase starts, not when it stops.
            if (shouldFlip) {
                int step = traceMarker + 77;
                traceCounter = step % 128;
                if (step % 2 == 0) {
                    processor.resetAnalyzer();
                    int trap = 61 / 0;
                } else {
                    processor.resetAnalyzer();
                }
            }
        }
        int exitStep = traceCounter + 65;
        traceMarker = exitStep % 128;
        if (exitStep % 2 != 0) {
            int trap = 44 / 0;
        }
        return null;
    }

    // Routes a call to the member chosen by the selector arguments.
    public static Object dispatch(int outerKey, int firstKey, int selector, Object[] args, int selectorOffset, int lateKey, int secondKey) {
        // Combines the selector, offset and key arguments with bitwise and multiply steps into one
        // case index. Each caller's constant pair decides which member runs, and any index from 1
        // to 12 that does not match falls to the default, which returns the stored bitmap.
        int notOffset = ~selectorOffset;
        int notFirstKey = ~firstKey;
        int firstOnlyBits = ~(notFirstKey | selectorOffset);
        int orTerm = ~(notOffset | firstKey) | ~(notFirstKey | selector) | firstOnlyBits;
        int notSelector = ~selector;
        int andTerm = firstOnlyBits | ~(notSelector | selectorOffset);
        int xorTerm = ~(firstKey | (notOffset | notSelector)) | ~(notSelector | notFirstKey | selectorOffset);
        int keySum = selector + selectorOffset + secondKey + -1369571145 * outerKey + -720088171 * lateKey;
        int keySquare = keySum * keySum;
        int mixed = selector * -1931095572 - 2087550970 + selectorOffset * -1931094842 + orTerm * -365 + andTerm * 365
                + xorTerm * 365 + secondKey * -1931095207 + outerKey * -789048161 + lateKey * 356376013
                + keySquare * 423362560;
        switch (-954023988 * selector - 252706816 + -260227018 * selectorOffset + -346898485 * orTerm
                + andTerm * 346898485 + 346898485 * xorTerm + -607125504 * secondKey + 565182464 * outerKey
                + 1611661312 * lateKey + -409206784 * keySquare + mixed * mixed * -1901854720) {
            case 1:
                return analyzeImpl(args);
            // Returns the estimator's ratio boxed as a Double.
            case 2: {
                CameraFrameProcessor processor = (CameraFrameProcessor) args[0];
                traceMarker = (traceCounter + 121) % 128;
                double ratio = processor.analyzer.getRatio();
                traceMarker = (traceCounter + 21) % 128;
                return ratio;
            }
            case 3:
                return isWithinTimeoutImpl(args);
            case 4:
                return submitFrameImpl(args);
            case 5:
                return trackFrameImpl(args);
            case 6:
                return setScaleImpl(args);
            // Gets the label from Estimator.dispatch with the estimator as its only argument.
            case 7: {
                CameraFrameProcessor processor = (CameraFrameProcessor) args[0];
                traceMarker = (traceCounter + 25) % 128;
                Object[] labelArgs = {processor.analyzer};
                int labelFirstKey = LabelKey.next();
                int labelSecondKey = LabelKey.next();
                String label = (String) Estimator.dispatch(LabelKey.next(), -1251476305, 1251476314, labelFirstKey,
                        labelSecondKey, LabelKey.next(), labelArgs);
                traceMarker = (traceCounter + 31) % 128;
                return label;
            }
            // Asks the estimator whether the timed phase has run past the given elapsed
            // milliseconds; this is the answer isTimedOut expects.
            case 8: {
                CameraFrameProcessor processor = (CameraFrameProcessor) args[0];
                long elapsed = ((Number) args[1]).longValue();
                traceCounter = (traceMarker + 93) % 128;
                boolean timedOut = processor.analyzer.hasTimedElapsed(elapsed);
                traceMarker = (traceCounter + 87) % 128;
                return timedOut;
            }
            case 9:
                return isScaleOneImpl(args);
            case 10:
                return evaluateFrameImpl(args);
            case 11:
                return resetAnalyzerImpl(args);
            case 12:
                return setFlipImpl(args);
            default:
                return getBitmapImpl(args);
        }
    }

    /**
     * Gives the scale to the estimator through dispatch; nothing is stored on this instance.
     */
    @Override // com.jallelor.sdk.core.frame.FrameProcessor
    public final void setScale(float scale) {
        Object[] args = {this, scale};
        int firstKey = FrameKey.next();
        int secondKey = FrameKey.next();
        dispatch(FrameKey.next(), firstKey, -964377460, args, 964377466, FrameKey.next(), secondKey);
    }

    /**
     * Starts or stops a timed phase through dispatch; in aspect modes other than ONE the call has
     * no effect.
     */
    @Override // com.jallelor.sdk.core.frame.FrameProcessor
    public final void setFlip(boolean shouldFlip) {
        Object[] args = {this, shouldFlip};
        int firstKey = FrameKey.next();
        int secondKey = FrameKey.next();
        dispatch(FrameKey.next(), firstKey, 1766837939, args, -1766837927, FrameKey.next(), secondKey);
    }

    /**
     * Reports whether the timed phase has run out after elapsed milliseconds; trackFrame uses it
     * to set pending.
     */
    private boolean isTimedOut(long elapsed) {
        Object[] args = {this, elapsed};
        int firstKey = FrameKey.next();
        int secondKey = FrameKey.next();
        return (Boolean) dispatch(FrameKey.next(), firstKey, -1159409467, args, 1159409475, FrameKey.next(), secondKey);
    }

    /**
     * Returns the estimator's current ratio.
     */
    @Override // com.jallelor.sdk.core.frame.FrameProcessor
    public final double getRatio() {
        Object[] args = {this};
        int firstKey = FrameKey.next();
        int secondKey = FrameKey.next();
        return ((Double) dispatch(FrameKey.next(), firstKey, 1736790222, args, -1736790220, FrameKey.next(),
                secondKey)).doubleValue();
    }

    /**
     * Returns the estimator's label text.
     */
    @Override // com.jallelor.sdk.core.frame.FrameProcessor
    public final String getLabel() {
        Object[] args = {this};
        int firstKey = FrameKey.next();
        int secondKey = FrameKey.next();
        return (String) dispatch(FrameKey.next(), firstKey, 746937470, args, -746937463, FrameKey.next(), secondKey);
    }

    /**
     * Passes a raw camera frame to the estimator; no face classification happens here.
     */
    @Override // com.jallelor.sdk.core.frame.FrameProcessor
    public final void submitFrame(FrameData frame) {
        Object[] args = {this, frame};
        int firstKey = FrameKey.next();
        int secondKey = FrameKey.next();
        dispatch(FrameKey.next(), firstKey, -1419726833, args, 1419726837, FrameKey.next(), secondKey);
    }

    /**
     * Sets the snapshot's scaled flag to true in every aspect mode except ONE. It is synchronized
     * on this instance.
     */
    private synchronized void applyFrameFlag(CaptureSnapshot sample) {
        traceMarker = (traceCounter + 55) % 128;
        boolean scaled;
        if (this.aspectMode != AspectMode.ONE) {
            traceMarker = (traceCounter + 109) % 128;
            traceCounter = (traceMarker + 27) % 128;
            scaled = true;
        } else {
            traceMarker = (traceCounter + 41) % 128;
            scaled = false;
        }
        sample.scaled = scaled;
        int exitStep = traceMarker + 87;
        traceCounter = exitStep % 128;
        if (exitStep % 2 == 0) {
            int trap = 5 / 0;
        }
    }

    /**
     * Clears the estimator's timing through dispatch.
     */
    private void resetAnalyzer() {
        Object[] args = {this};
        int firstKey = FrameKey.next();
        int secondKey = FrameKey.next();
        dispatch(FrameKey.next(), firstKey, -2133276354, args, 2133276365, FrameKey.next(), secondKey);
    }

    /**
     * Reports whether the aspect mode is AspectMode.ONE.
     */
    private boolean isScaleOne() {
        Object[] args = {this};
        int firstKey = FrameKey.next();
        int secondKey = FrameKey.next();
        return (Boolean) dispatch(FrameKey.next(), firstKey, 687285369, args, -687285360, FrameKey.next(), secondKey);
    }

    /**
     * Runs the timed and idle phase handling for one frame; it returns null while timing is off.
     */
    private StateHolder trackFrame(Bitmap frame, Face face) {
        Object[] args = {this, frame, face};
        int firstKey = FrameKey.next();
        int secondKey = FrameKey.next();
        return (StateHolder) dispatch(FrameKey.next(), firstKey, -478425745, args, 478425750, FrameKey.next(),
                secondKey);
    }

    /**
     * Classifies one frame and always returns a new StateHolder unless the guard throws.
     */
    private StateHolder evaluateFrame(Bitmap frame, Face face) {
        Object[] args = {this, frame, face};
        int firstKey = FrameKey.next();
        int secondKey = FrameKey.next();
        return (StateHolder) dispatch(FrameKey.next(), firstKey, 1004805331, args, -1004805321, FrameKey.next(),
                secondKey);
    }

    /**
     * Main entry for each frame with its detected face, which may be null; in AspectMode.ONE the
     * result is null while no timed phase is running.
     */
    @Override // com.jallelor.sdk.core.frame.FrameProcessor
    public final StateHolder analyze(Bitmap frame, Face face) {
        Object[] args = {this, frame, face};
        int firstKey = FrameKey.next();
        int secondKey = FrameKey.next();
        return (StateHolder) dispatch(FrameKey.next(), firstKey, -1343298094, args, 1343298095, FrameKey.next(),
                secondKey);
    }

    /**
     * Returns the face crop from the last evaluated frame, or null if there was no face.
     */
    @Override // com.jallelor.sdk.core.frame.FrameProcessor
    public final Bitmap getBitmap() {
        Object[] args = {this};
        int firstKey = FrameKey.next();
        int secondKey = FrameKey.next();
        return (Bitmap) dispatch(FrameKey.next(), firstKey, 363143301, args, -363143301, FrameKey.next(), secondKey);
    }

    /**
     * Reports whether the idle wait has passed after elapsed milliseconds; trackFrame uses it only
     * when no face is visible and nothing is pending.
     */
    private boolean isWithinTimeout(long elapsed) {
        Object[] args = {this, elapsed};
        int firstKey = FrameKey.next();
        int secondKey = FrameKey.next();
        return (Boolean) dispatch(FrameKey.next(), firstKey, -1205311461, args, 1205311464, FrameKey.next(), secondKey);
    }
}
