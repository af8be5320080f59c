/*
 * Supplies a current Bitmap, an optional Double threshold, a float score and an optional label,
 * and processes a Bitmap with an optional Face into a StateHolder that may be null.
 */
package com.jallelor.sdk.core.state;

import android.graphics.Bitmap;

import com.jallelor.sdk.core.animation2.CameraRunner;
import com.jallelor.sdk.core.face.StateHolder;
import com.jallelor.sdk.core.face2.Face;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface BitmapSource extends CameraRunner {
    @Nullable
    android.graphics.Bitmap getBitmap();

    @Nullable
    Double getThreshold();

    float getScore();

    @Nullable
    String getLabel();

    @Nullable
    StateHolder process(@NotNull Bitmap bitmap, @Nullable Face o);
}
