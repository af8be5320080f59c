package sdk.internal.core.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.view.View;

import sdk.internal.core.detection.face.overlay.FaceOverlayHolder;

/**
 * Draws the face overlay over the camera preview, its outline green while a face is found.
 */
public class FaceOverlayView extends View {
    public FaceOverlayHolder holder;
    public boolean faceFound;
    public final Paint outlinePaint = new Paint();

    public FaceOverlayView(Context context) {
        super(context);
    }

    public void setHolder(FaceOverlayHolder holder) {
        this.holder = holder;
    }

    public void setFaceFound(boolean faceFound) {
        this.faceFound = faceFound;
        outlinePaint.setColorFilter(faceFound ? new PorterDuffColorFilter(holder.foundColor, PorterDuff.Mode.SRC_IN) : null);
        invalidate();
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        if (width > 0 && height > 0) {
            holder.build(width, height);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (holder != null && holder.overlayBitmap != null) {
            canvas.drawBitmap(holder.overlayBitmap, 0, 0, null);
            canvas.drawBitmap(holder.outlineBitmap, 0, 0, outlinePaint);
        }
    }
}
