/*
 * Draws the outline of a detected document over the camera preview, from the four corners of a
 * preflight result, with a stroke colour picked by its indicator colour. Corner coordinates come
 * in image space: x is scaled by the ratio of view width to image width, and y goes through
 * adjustToView, which also takes the preview height into account. Nothing is drawn until
 * setImageSize and setupPreflightResult have both supplied values. Stroke width follows the view
 * height and is recomputed on each global layout, and the document shape decides whether the top
 * corners are square or rounded.
 */
package com.lorvarex.sdk.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import internal.sdk.core.detection.result.preflight.PreflightResult;
import c.a.a.g.e.Size;
import internal.sdk.core.util.DeviceUtils;
import internal.sdk.core.util.IndicatorColor;

import com.lorvarex.sdk.R;
import com.lorvarex.sdk.api.flow.enums.DocumentShape;

public class DocumentView extends View {
    /**
     * Size of the frame the corners were measured in. It is the divisor in every scale factor, so
     * its width and height must be non-zero.
     */
    public Size imageSize;
    public Paint redPaint;
    public Paint greenPaint;
    public Paint yellowPaint;
    public DocumentShape documentShape;
    public PreflightResult preflightResult;
    /**
     * Height of the visible preview inside this view; while it is 0, adjustToView applies no
     * preview offset.
     */
    public int previewHeight;

    public DocumentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.preflightResult = null;
        this.documentShape = DocumentShape.PASSPORT;
        this.redPaint = new Paint();
        this.redPaint.setStyle(Paint.Style.STROKE);
        this.redPaint.setColor(this.getResources().getColor(R.color.lorvarex_red));
        this.redPaint.setStrokeCap(Paint.Cap.ROUND);
        this.redPaint.setAntiAlias(true);
        this.greenPaint = new Paint();
        this.greenPaint.setStyle(Paint.Style.STROKE);
        this.greenPaint.setColor(this.getResources().getColor(R.color.lorvarex_green));
        this.greenPaint.setStrokeCap(Paint.Cap.ROUND);
        this.greenPaint.setAntiAlias(true);
        this.yellowPaint = new Paint();
        this.yellowPaint.setStyle(Paint.Style.STROKE);
        this.yellowPaint.setColor(this.getResources().getColor(R.color.lorvarex_yellow));
        this.yellowPaint.setStrokeCap(Paint.Cap.ROUND);
        this.yellowPaint.setAntiAlias(true);
        // getHeight is 0 before layout, so the widths are set from the layout listener, not here.
        // The listener stays registered and runs again on every layout pass.
        this.getViewTreeObserver().addOnGlobalLayoutListener(this::updateStrokeWidths);
    }

    private void updateStrokeWidths() {
        this.greenPaint.setStrokeWidth(DeviceUtils.strokeWidthForHeight(this.getHeight()));
        this.redPaint.setStrokeWidth(DeviceUtils.strokeWidthForHeight(this.getHeight()));
        this.yellowPaint.setStrokeWidth(DeviceUtils.strokeWidthForHeight(this.getHeight()));
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (this.preflightResult != null && this.imageSize != null) {
            this.drawDocumentShape(canvas);
            // Calling invalidate inside onDraw requests another frame, so while both values are
            // set the outline keeps redrawing and picks up new results.
            this.invalidate();
            super.onDraw(canvas);
        }
    }

    public final void drawDocumentShape(Canvas canvas) {
        Path path = new Path();
        // Horizontal scale: a 1080 px wide view over a 720 px image gives k = 1.5.
        float k = (float) this.getWidth() / (float) this.imageSize.getWidth();
        Paint drawingPaint;
        // Any indicator other than green or yellow draws red.
        if (this.preflightResult.indicatorColor == IndicatorColor.GREEN) {
            drawingPaint = this.greenPaint;
        } else if (this.preflightResult.indicatorColor == IndicatorColor.YELLOW) {
            drawingPaint = this.yellowPaint;
        } else {
            drawingPaint = this.redPaint;
        }

        // The outline is skipped when the result has no corners or no top-left corner.
        if (this.preflightResult != null && this.preflightResult.corners != null && this.preflightResult.corners.topLeft != null) {
            float startX = this.preflightResult.corners.topLeft.x * k;
            float startY = this.adjustToView(this.preflightResult.corners.topLeft.y);
            float rightTopX = this.preflightResult.corners.topRight.x * k;
            float rightTopY = this.adjustToView(this.preflightResult.corners.topRight.y);
            float rightBottomX = this.preflightResult.corners.bottomRight.x * k;
            float rightBottomY = this.adjustToView(this.preflightResult.corners.bottomRight.y);
            float leftBottomX = this.preflightResult.corners.bottomLeft.x * k;
            float leftBottomY = this.adjustToView(this.preflightResult.corners.bottomLeft.y);
            // Corner radius / gap as a fraction of the top edge length
            int smallSide = (int) ((rightTopX - startX) * 0.037F);
            // Passport: the top edge runs corner to corner, so both top corners are sharp. The
            // other edges stop smallSide short of the bottom corners, and the shared curves below
            // fill those gaps.
            if (this.documentShape == DocumentShape.PASSPORT) {
                path.moveTo(startX, startY);
                path.lineTo(rightTopX, rightTopY);
                canvas.drawPath(path, drawingPaint);
                path.reset();
                path.moveTo(rightTopX, rightTopY);
                path.lineTo(rightBottomX, (float) ((double) rightBottomY - (double) smallSide));
                canvas.drawPath(path, drawingPaint);
                path.reset();
                path.moveTo(rightBottomX - (float) smallSide, rightBottomY);
                path.lineTo(leftBottomX + (float) smallSide, leftBottomY);
                canvas.drawPath(path, drawingPaint);
                path.reset();
                path.moveTo(leftBottomX, leftBottomY - (float) smallSide);
                path.lineTo(startX, startY);
                canvas.drawPath(path, drawingPaint);
                path.reset();
            } else {
                // Other shapes: every edge stops smallSide short of both ends, and all four
                // corners are rounded; the two top curves are drawn here.
                path.moveTo(startX + (float) smallSide, startY);
                path.lineTo(rightTopX - (float) smallSide, rightTopY);
                canvas.drawPath(path, drawingPaint);
                path.reset();
                path.moveTo(rightTopX, rightTopY + (float) smallSide);
                path.lineTo(rightBottomX, (float) ((double) rightBottomY - (double) smallSide));
                canvas.drawPath(path, drawingPaint);
                path.reset();
                path.moveTo(rightBottomX - (float) smallSide, rightBottomY);
                path.lineTo(leftBottomX + (float) smallSide, leftBottomY);
                canvas.drawPath(path, drawingPaint);
                path.reset();
                path.moveTo(leftBottomX, leftBottomY - (float) smallSide);
                path.lineTo(startX, startY + (float) smallSide);
                canvas.drawPath(path, drawingPaint);
                path.reset();
                path.moveTo(startX + (float) smallSide, startY);
                // Each corner is a cubic whose first control point equals its start and whose
                // second is the real corner, so the curve bends toward the corner without passing
                // through it.
                path.cubicTo(startX + (float) smallSide, startY, startX, startY, startX, startY + (float) smallSide);
                canvas.drawPath(path, drawingPaint);
                path.reset();
                path.moveTo(rightTopX - (float) smallSide, rightTopY);
                path.cubicTo(rightTopX - (float) smallSide, rightTopY, rightTopX, rightTopY, rightTopX, rightTopY + (float) smallSide);
                canvas.drawPath(path, drawingPaint);
                path.reset();
            }

            // The bottom corners are rounded for every shape and close the gaps the edges leave
            // there.
            path.moveTo(rightBottomX, rightBottomY - (float) smallSide);
            path.cubicTo(rightBottomX, rightBottomY - (float) smallSide, rightBottomX, rightBottomY, rightBottomX - (float) smallSide, rightBottomY);
            canvas.drawPath(path, drawingPaint);
            path.reset();
            path.moveTo(leftBottomX + (float) smallSide, leftBottomY);
            path.cubicTo(leftBottomX + (float) smallSide, leftBottomY, leftBottomX, leftBottomY, leftBottomX, leftBottomY - (float) smallSide);
            canvas.drawPath(path, drawingPaint);
            path.reset();
        }
    }

    // Maps a y coordinate from image space into this view's space.
    public float adjustToView(float y) {
        int offset;
        // When the view exceeds the image in both dimensions, y is scaled by the width ratio. With
        // a preview height set, y is then shifted down by half the space outside the preview: view
        // 1080x2000, image 720x1280 and preview 1800 give y*1.5 + 100.
        if (this.getHeight() > this.imageSize.getHeight() && this.getWidth() > this.imageSize.getWidth()) {
            y *= (float) this.getWidth() / (float) this.imageSize.getWidth();
            if (this.previewHeight == 0) {
                return y;
            }

            offset = this.getHeight() - this.previewHeight;
        } else {
            // With a view height equal to the image height, y is unchanged. With a smaller view
            // height, y is scaled by the height ratio if no preview height is set; otherwise it is
            // shifted up by the full height difference, without scaling.
            if (!(this.getHeight() > this.imageSize.getHeight())) {
                if (this.getHeight() < this.imageSize.getHeight()) {
                    if (this.previewHeight == 0) {
                        y *= (float) this.getHeight() / (float) this.imageSize.getHeight();
                    } else {
                        y -= (float) (this.imageSize.getHeight() - this.getHeight());
                    }
                }

                return y;
            }

            // A view that is taller than the image but not wider leaves y unscaled and centres it
            // in the extra height: 1500 - 1280 = 220 gives y + 110.
            offset = (int) (this.getHeight() - this.imageSize.getHeight());
        }

        return y + (float) offset / 2.0F;
    }

    /**
     * Only stores the value; onDraw draws nothing while this or the preflight result is null.
     */
    public void setImageSize(Size imageSize) {
        this.imageSize = imageSize;
    }

    public void setupPreflightResult(PreflightResult preflightResult) {
        this.preflightResult = preflightResult;
    }

    public void setDocumentShape(DocumentShape documentShape) {
        this.documentShape = documentShape;
    }

    public void setPreviewHeight(int previewHeight) {
        this.previewHeight = previewHeight;
    }
}
