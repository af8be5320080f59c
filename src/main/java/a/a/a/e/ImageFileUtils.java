package a.a.a.e;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.lorvarex.sdk.exceptions.FileEncodeDecodeException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The temporary image file that the capture screen hands to the flow.
 */
public class ImageFileUtils {
    public static String saveBitmap(Context context, Bitmap bitmap) throws FileEncodeDecodeException {
        try {
            File file = File.createTempFile("document", ".jpg", context.getCacheDir());
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            }
            return file.getAbsolutePath();
        } catch (IOException | RuntimeException e) {
            throw new FileEncodeDecodeException(e.getMessage(), e);
        }
    }

    public static Bitmap loadBitmap(String path) throws FileEncodeDecodeException {
        Bitmap bitmap = null;
        if (path != null) {
            try (FileInputStream in = new FileInputStream(path)) {
                bitmap = BitmapFactory.decodeStream(in);
            } catch (IOException e) {
                throw new FileEncodeDecodeException(e.getMessage(), e);
            }
        }
        if (bitmap == null) {
            throw new FileEncodeDecodeException("Image not decoded: " + path, null);
        }
        return bitmap;
    }

    public static void deleteFile(String path) {
        if (path != null) {
            new File(path).delete();
        }
    }
}
