/*
 * A stand-in for android.media.FaceDetector's native detector (libFFTEm, not on this host; Robolectric
 * 4.18.1 has no shadow of FaceDetector), for runs and tests under
 * Robolectric (not part of the app): a shadow of FaceDetector whose findFaces finds a face in the
 * bitmap in Java. The face region is found as the document-capture SDK's stand-in finds it
 * (stubs/imaging FaceFitResult.detectFace: one compact, face-shaped region clearly brighter than the
 * frame); the eyes are the pixels inside that region's upper half that are darker than the face
 * (enclosed by face pixels on their row), one group left and one right of its centre. As the real
 * detector, it reports the midpoint between the eyes and their distance. Named in
 * src/test/resources/robolectric.properties.
 */
package engines;

import android.graphics.Bitmap;
import android.media.FaceDetector;
import c.a.a.g.e.FaceFitResult;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

@Implements(FaceDetector.class)
public class FaceDetectorStandIn {
    @RealObject private FaceDetector detector;
    private int width;
    private int height;
    private int maxFaces;

    @Implementation
    protected static void __staticInitializer__() {
    }

    @Implementation
    protected void __constructor__(int width, int height, int maxFaces) {
        this.width = width;
        this.height = height;
        this.maxFaces = maxFaces;
    }

    /** As the real detector: an RGB_565 bitmap of the size given at construction; 0 or 1 face found. */
    @Implementation
    protected int findFaces(Bitmap bitmap, FaceDetector.Face[] faces) {
        if (bitmap.getConfig() != Bitmap.Config.RGB_565 || bitmap.getWidth() != width || bitmap.getHeight() != height) {
            throw new IllegalArgumentException("bitmap must be RGB_565 and " + width + "x" + height);
        }
        if (faces.length < maxFaces) {
            throw new IllegalArgumentException("faces[] smaller than maxFaces");
        }
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        byte[] luma = new byte[pixels.length];
        long sum = 0;
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            luma[i] = (byte) ((299 * ((p >> 16) & 0xff) + 587 * ((p >> 8) & 0xff) + 114 * (p & 0xff)) / 1000);
            sum += luma[i] & 0xff;
        }
        FaceFitResult region = FaceFitResult.detectFace(luma, width, height);
        if (!region.isFound || maxFaces < 1) {
            return 0;
        }
        int bright = (int) (sum / pixels.length) + 40;
        int centreX = region.left + region.width / 2;
        double[] eyes = new double[6]; // x sum, y sum, count: left eye, then right eye
        for (int y = region.top; y < region.top + region.height / 2; y++) {
            int first = -1;
            int last = -1;
            for (int x = region.left; x < region.left + region.width; x++) {
                if ((luma[y * width + x] & 0xff) > bright) {
                    last = x;
                    if (first < 0) {
                        first = x;
                    }
                }
            }
            for (int x = first + 1; x < last; x++) {
                if ((luma[y * width + x] & 0xff) <= bright) {
                    int eye = x < centreX ? 0 : 3;
                    eyes[eye] += x;
                    eyes[eye + 1] += y;
                    eyes[eye + 2]++;
                }
            }
        }
        if (eyes[2] < 4 || eyes[5] < 4) {
            return 0;
        }
        float leftX = (float) (eyes[0] / eyes[2]);
        float leftY = (float) (eyes[1] / eyes[2]);
        float rightX = (float) (eyes[3] / eyes[5]);
        float rightY = (float) (eyes[4] / eyes[5]);
        FaceDetector.Face face = ReflectionHelpers.callConstructor(FaceDetector.Face.class,
                ClassParameter.from(FaceDetector.class, detector));
        // A face found here meets the detector's own acceptance threshold.
        ReflectionHelpers.setField(face, "mConfidence", FaceDetector.Face.CONFIDENCE_THRESHOLD);
        ReflectionHelpers.setField(face, "mMidPointX", (leftX + rightX) / 2);
        ReflectionHelpers.setField(face, "mMidPointY", (leftY + rightY) / 2);
        ReflectionHelpers.setField(face, "mEyesDist", (float) Math.hypot(rightX - leftX, rightY - leftY));
        faces[0] = face;
        return 1;
    }
}
