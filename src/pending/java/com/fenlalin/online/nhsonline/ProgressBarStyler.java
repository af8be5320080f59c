/*
 * Restyles a ProgressBar's drawables, read from its attributes, so bitmap images repeat across the
 * bar under rounded corners. applyStyle sends the indeterminate drawable through
 * convertAnimationDrawable and the progress drawable through tileDrawable. tileDrawable recurses
 * through wrapper and layer drawables down to bitmaps, and keeps the first bitmap it meets for
 * getBitmap.
 */
package com.fenlalin.online.nhsonline;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Shader;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.graphics.drawable.shapes.Shape;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import androidx.appcompat.widget.TintTypedArray;

public class ProgressBarStyler {

    public static abstract class LayerDrawableCopier
    {
        /**
         * A LayerDrawable built from an array of drawables starts with default layer settings, so
         * gravity, size and insets are copied index by index.
         */
        public static void copyLayerProperties(LayerDrawable src, LayerDrawable dst, int index) {
            dst.setLayerGravity(index, src.getLayerGravity(index));
            dst.setLayerWidth(index, src.getLayerWidth(index));
            dst.setLayerHeight(index, src.getLayerHeight(index));
            dst.setLayerInsetLeft(index, src.getLayerInsetLeft(index));
            dst.setLayerInsetRight(index, src.getLayerInsetRight(index));
            dst.setLayerInsetTop(index, src.getLayerInsetTop(index));
            dst.setLayerInsetBottom(index, src.getLayerInsetBottom(index));
            dst.setLayerInsetStart(index, src.getLayerInsetStart(index));
            dst.setLayerInsetEnd(index, src.getLayerInsetEnd(index));
        }
    }

    /**
     * The first bitmap tileDrawable meets; later bitmaps never replace it.
     */
    private Bitmap cachedBitmap;

    private final ProgressBar progressBar;

    /**
     * applyStyle reads index 0 for the indeterminate drawable and index 1 for the progress
     * drawable.
     */
    private static final int[] PROGRESS_ATTRS = new int[] { 16843067, 16843068 };

    public ProgressBarStyler(ProgressBar progressBar) {
        this.progressBar = progressBar;
    }

    /**
     * Only an AnimationDrawable is rebuilt, frame by frame, keeping each frame's duration and the
     * one-shot setting. Any other drawable is returned untouched, without tiling.
     */
    private Drawable convertAnimationDrawable(Drawable drawable) {
        if (drawable instanceof AnimationDrawable) {
            AnimationDrawable animationDrawable2 = (AnimationDrawable)drawable;
            int k = animationDrawable2.getNumberOfFrames();
            AnimationDrawable animationDrawable1 = new AnimationDrawable();
            animationDrawable1.setOneShot(animationDrawable2.isOneShot());
            for (int b = 0; b < k; b++) {
                // Each frame is tiled with clip true and set to level 10000, the top of Drawable's
                // level range, so a clipped frame shows in full.
                Drawable frame = tileDrawable(animationDrawable2.getFrame(b), true);
                frame.setLevel(10000);
                animationDrawable1.addFrame(frame, animationDrawable2.getDuration(b));
            }
            animationDrawable1.setLevel(10000);
            return animationDrawable1;
        }
        return drawable;
    }

    private Shape createRoundRectShape() {
        // RoundRectShape takes an x and a y radius for each of the four corners, so eight values
        // of 5 round every corner equally.
        float[] radii = new float[8];
        radii[0] = 5.0F;
        radii[1] = 5.0F;
        radii[2] = 5.0F;
        radii[3] = 5.0F;
        radii[4] = 5.0F;
        radii[5] = 5.0F;
        radii[6] = 5.0F;
        radii[7] = 5.0F;
        return new RoundRectShape(radii, null, null);
    }

    public Bitmap getBitmap() {
        return this.cachedBitmap;
    }

    public void applyStyle(AttributeSet attrs, int defStyleAttr) {
        TintTypedArray tintTypedArray = TintTypedArray.obtainStyledAttributes(this.progressBar.getContext(), attrs, PROGRESS_ATTRS, defStyleAttr, 0);
        Drawable indeterminate = tintTypedArray.g(0);
        if (indeterminate != null)
            this.progressBar.setIndeterminateDrawable(convertAnimationDrawable(indeterminate));
        // Each attribute is applied only when present; a missing one leaves the bar's current
        // drawable in place.
        Drawable progress = tintTypedArray.g(1);
        if (progress != null)
            this.progressBar.setProgressDrawable(tileDrawable(progress, false));
        tintTypedArray.w();
    }

    public Drawable tileDrawable(Drawable drawable, boolean clip) {
        // The wrapper itself is kept, and its inner drawable is swapped for the tiled one; a null
        // inner drawable leaves the wrapper as it is.
        if (drawable instanceof WrappedDrawableHolder) {
            WrappedDrawableHolder wrapper = (WrappedDrawableHolder)drawable;
            Drawable inner = wrapper.getWrappedDrawable();
            if (inner != null) {
                wrapper.setWrappedDrawable(tileDrawable(inner, clip));
            }
            return drawable;
        }
        if (drawable instanceof LayerDrawable) {
            LayerDrawable layerDrawable1 = (LayerDrawable)drawable;
            int k = layerDrawable1.getNumberOfLayers();
            Drawable[] layers = new Drawable[k];
            for (int b = 0; b < k; b++) {
                boolean b1;
                int m = layerDrawable1.getId(b);
                // Layers with either of these two ids are tiled with clip true; all other layers
                // get false.
                if (m != 16908301 && m != 16908303) {
                    b1 = false;
                } else {
                    b1 = true;
                }
                layers[b] = tileDrawable(layerDrawable1.getDrawable(b), b1);
            }
            // A new LayerDrawable is returned and the source keeps its own layers. Ids are copied
            // too, so lookups by id still find the right layers.
            LayerDrawable layerDrawable2 = new LayerDrawable(layers);
            for (int b2 = 0; b2 < k; b2++) {
                layerDrawable2.setId(b2, layerDrawable1.getId(b2));
                LayerDrawableCopier.copyLayerProperties(layerDrawable1, layerDrawable2, b2);
            }
            return layerDrawable2;
        }
        if (drawable instanceof BitmapDrawable) {
            BitmapDrawable bitmapDrawable = (BitmapDrawable)drawable;
            Bitmap bitmap = bitmapDrawable.getBitmap();
            if (this.cachedBitmap == null)
                this.cachedBitmap = bitmap;
            ShapeDrawable shapeDrawable = new ShapeDrawable(createRoundRectShape());
            // REPEAT tiles the bitmap horizontally, while CLAMP extends its edge pixels
            // vertically.
            BitmapShader bitmapShader = new BitmapShader(bitmap, Shader.TileMode.REPEAT, Shader.TileMode.CLAMP);
            shapeDrawable.getPaint().setShader(bitmapShader);
            // Keeps any color filter the source bitmap drawable carried.
            shapeDrawable.getPaint().setColorFilter(bitmapDrawable.getPaint().getColorFilter());
            if (clip)
                return new ClipDrawable(shapeDrawable, 3, 1);
            return shapeDrawable;
        }
        // Other drawable types pass through unchanged.
        return drawable;
    }

}
