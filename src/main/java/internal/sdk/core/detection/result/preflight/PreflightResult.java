package internal.sdk.core.detection.result.preflight;

import android.graphics.Bitmap;
import android.graphics.PointF;

import internal.sdk.core.util.IndicatorColor;

/**
 * The preflight of one camera frame: the overlay's colour, the document's corners in the frame and,
 * when the frame is good enough to keep, the document's image.
 */
public class PreflightResult {
    public IndicatorColor indicatorColor = IndicatorColor.RED;
    public Corners corners;
    public Document document;

    public static class Corners {
        public PointF topLeft;
        public PointF topRight;
        public PointF bottomRight;
        public PointF bottomLeft;
    }

    public static class Document {
        public Bitmap image;
    }
}
