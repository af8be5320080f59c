/*
 * Routes view alpha, layout, visibility and matrix operations through one implementation chosen by
 * SDK level, and exposes transition alpha and clip bounds as Property objects for animation code.
 */
package com.fenlalin.online.nhsonline;

import android.graphics.Matrix;
import android.graphics.Rect;
import android.os.Build;
import android.util.Property;
import android.view.View;

public abstract class ViewPropertyCompat {

    /**
     * Assigned in the static block: SDK 29 and above get ViewUtilsApi29, older versions get
     * ViewUtilsBase.
     */
    public static ViewUtilsImpl IMPL;

    /**
     * Reads and writes go through getTransitionAlpha and setTransitionAlpha, so they use whichever
     * IMPL was chosen; values are boxed as Float.
     */
    public static final Property TRANSLATION_ALPHA = new Property(Float.class, "translationAlpha") {

        public Float readAlpha(View view) {
            return ViewPropertyCompat.getTransitionAlpha(view);
        }

        public void writeAlpha(View view, Float alpha) {
            ViewPropertyCompat.setTransitionAlpha(view, alpha);
        }

        @Override
        public Object get(Object o)
        {
            // Casts the target to View, so a target that is not a View throws ClassCastException.
            return ((Float) readAlpha((View) o));
        }

        @Override
        public void set(Object o, Object obj1)
        {
            writeAlpha((View)o, ((Float) obj1));
        }

    };

    /**
     * Built in the static block after IMPL, and calls View's clip bounds methods directly rather
     * than going through IMPL.
     */
    public static final Property CLIP_BOUNDS;

    static {
        if (Build.VERSION.SDK_INT >= 29) {
            IMPL = new ViewUtilsApi29();
        }
        else {
            IMPL = new ViewUtilsBase();
        }
        CLIP_BOUNDS = new Property(Rect.class, "clipBounds") {
            public Rect readClipBounds(View view) {
                return view.getClipBounds();
            }

            public void writeClipBounds(View view, Rect rect) {
                view.setClipBounds(rect);
            }

            @Override
            public Object get(Object o)
            {
                return readClipBounds((View) o);
            }

            @Override
            public void set(Object o, Object obj1)
            {
                writeClipBounds((View)o, (Rect) obj1);
            }

        };
    }

    /**
     * Delegates to IMPL, as every static method below does, so the behavior depends on the SDK
     * check.
     */
    public static void saveNonTransformAlpha(View view) {
        IMPL.saveNonTransformAlpha(view);
    }

    public static float getTransitionAlpha(View view) {
        return IMPL.getTransitionAlpha(view);
    }

    public static void clearNonTransformAlpha(View view) {
        IMPL.clearNonTransformAlpha(view);
    }

    public static void setLeftTopRightBottom(View view, int left, int top, int right, int bottom) {
        IMPL.setLeftTopRightBottom(view, left, top, right, bottom);
    }

    public static void setTransitionAlpha(View view, float alpha) {
        IMPL.setTransitionAlpha(view, alpha);
    }

    public static void setTransitionVisibility(View view, int visibility) {
        IMPL.setTransitionVisibility(view, visibility);
    }

    public static void transformMatrixToGlobal(View view, Matrix matrix) {
        IMPL.transformMatrixToGlobal(view, matrix);
    }

    public static void transformMatrixToLocal(View view, Matrix matrix) {
        IMPL.transformMatrixToLocal(view, matrix);
    }

}
