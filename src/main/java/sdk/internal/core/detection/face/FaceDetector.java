package sdk.internal.core.detection.face;

import a.a.a.e.Logger;

import android.content.Context;
import android.hardware.Camera;
import android.os.Handler;

import c.a.a.g.e.FaceFitResult;

import com.lorvarex.sdk.api.flow.enums.TransactionType;

/**
 * Looks for a face in the camera's preview frames on a thread of its own, with the image engine's
 * face detection (FaceFitResult.detectFace), and tells the listener on the main thread whether the
 * latest frame holds one and how far it is: the frame's width over the face's, so smaller is
 * closer. A verification (InstaSure, VeriSure) needs one face, so the detector stops after it; an
 * enrolment goes on reporting faces.
 */
public class FaceDetector {
    public static final Logger LOG = new Logger(FaceDetector.class);

    public final FrameSource frameSource = new FrameSource();
    public Thread processingThread;
    public volatile boolean stopRequested;
    public volatile boolean running;

    /**
     * The latest preview frame, waiting for the detector; a frame that comes while it works
     * replaces the one waiting.
     */
    public static class FrameSource {
        public boolean enabled = true;
        public byte[] frame;

        public synchronized void setEnabled(boolean enabled) {
            this.enabled = enabled;
            frame = null;
        }

        public synchronized void offer(byte[] frame) {
            if (enabled) {
                this.frame = frame;
                notifyAll();
            }
        }

        public synchronized byte[] take() throws InterruptedException {
            while (frame == null) {
                wait();
            }
            byte[] taken = frame;
            frame = null;
            return taken;
        }
    }

    public void start(Context context, Camera camera, FaceDetectionListener listener, boolean frontCamera,
                      TransactionType transactionType) {
        Camera.Size size = camera.getParameters().getPreviewSize();
        Handler mainThread = new Handler(context.getMainLooper());
        running = true;
        processingThread = new Thread(() -> {
            try {
                while (!stopRequested) {
                    byte[] frame = frameSource.take();
                    FaceFitResult face = FaceFitResult.detectFace(frame, size.width, size.height);
                    float distance = face.isFound ? (float) size.width / face.width : Float.MAX_VALUE;
                    mainThread.post(() -> listener.onFaceDetected(frame, face.isFound, distance));
                    if (face.isFound && transactionType != TransactionType.ENROLMENT) {
                        stopRequested = true;
                    }
                }
            } catch (InterruptedException e) {
                LOG.debug("Face detection stopped");
            } finally {
                running = false;
            }
        }, "FaceDetector");
        processingThread.start();
    }

    public void onFrame(byte[] frame) {
        frameSource.offer(frame);
    }
}
