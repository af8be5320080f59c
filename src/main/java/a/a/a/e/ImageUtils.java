package a.a.a.e;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

public class ImageUtils {
    /**
     * JPEG at the given quality, as base64 without line breaks.
     */
    public static String compress(Bitmap bitmap, int quality) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }

    /**
     * A preview frame (NV21) of the camera as a grey bitmap (its luminance), turned by rotation degrees.
     */
    public static Bitmap decodeFrame(byte[] frame, Camera camera, int rotation) {
        Camera.Size size = camera.getParameters().getPreviewSize();
        Bitmap bitmap = lumaBitmap(frame, size.width, size.height);
        if (rotation == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(rotation);
        return Bitmap.createBitmap(bitmap, 0, 0, size.width, size.height, matrix, true);
    }

    /**
     * A preview frame (NV21) of the given size as a grey bitmap: its luminance plane.
     */
    public static Bitmap lumaBitmap(byte[] nv21, int width, int height) {
        int[] pixels = new int[width * height];
        for (int i = 0; i < pixels.length; i++) {
            int luma = nv21[i] & 0xff;
            pixels[i] = 0xff000000 | luma << 16 | luma << 8 | luma;
        }
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
    }
}
