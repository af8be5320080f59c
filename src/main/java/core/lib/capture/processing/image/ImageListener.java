package core.lib.capture.processing.image;

import android.graphics.Bitmap;

/**
 * Receives the document image the processor keeps, and the features measured on it.
 */
public interface ImageListener {
    void onImageCaptured(Bitmap bitmap);

    void setFeature(String feature);
}
