package sdk.internal.core.detection.face;

/**
 * Told, on the main thread, whether a preview frame holds a face and how far the face is (smaller
 * is closer).
 */
public interface FaceDetectionListener {
    void onFaceDetected(byte[] frame, boolean isFaceDetected, float distance);
}
