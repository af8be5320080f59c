package sdk.internal.core.detection.face.overlay;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;

import com.lorvarex.sdk.R;

/**
 * The face screen's overlay, drawn once for the view's size: the dimmed surround with an oval
 * window for the face (overlayBitmap) and the oval's outline (outlineBitmap), white until a face is
 * found, then green.
 */
public class FaceOverlayHolder {
    public Bitmap overlayBitmap;
    public Bitmap outlineBitmap;
    public int foundColor = Color.GREEN;

    public void setResources(Resources resources) {
        foundColor = resources.getColor(R.color.lorvarex_green, null);
    }

    public void build(int width, int height) {
        RectF oval = new RectF(width * 0.15f, height * 0.15f, width * 0.85f, height * 0.75f);
        overlayBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas overlay = new Canvas(overlayBitmap);
        overlay.drawColor(0x99000000);
        Paint clear = new Paint(Paint.ANTI_ALIAS_FLAG);
        clear.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        overlay.drawOval(oval, clear);
        outlineBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Paint stroke = new Paint(Paint.ANTI_ALIAS_FLAG);
        stroke.setStyle(Paint.Style.STROKE);
        stroke.setStrokeWidth(width / 100f + 2);
        stroke.setColor(Color.WHITE);
        new Canvas(outlineBitmap).drawOval(oval, stroke);
    }
}
