/*
 * Contract for a preview renderer. Callers hand it transform matrices, surface and viewport
 * geometry and many tuning setters, then drive it with clear, draw and flush calls and end with
 * release. None of its methods return a value or declare checked exceptions, so implementations
 * hold all state and report nothing back.
 */
package com.jallelor.sdk.core.render;

import android.graphics.Rect;
import android.util.Size;

import com.jallelor.sdk.core.defaults.Defaults;
import com.jallelor.sdk.core.geometry.ScaledSize;

import org.jetbrains.annotations.NotNull;

public interface PreviewRenderer {
    void applyMatrix(@NotNull float[] matrix, @NotNull float[] textureMatrix);

    void clearFrame();

    /**
     * Takes raw width and height beside a Size and a ScaledSize, plus an enabled flag, in one
     * call.
     */
    void configureSurface(int width, int height, @NotNull Size size, @NotNull ScaledSize scaledSize, boolean enabled);

    /**
     * The blur mode is passed on each draw, not stored through a setter.
     */
    void drawFrame(@NotNull Defaults.BlurMode blurMode);

    void flush();

    void release();

    void setBlendMode(int value);

    void setBrightness(float value);

    void setContrast(float value);

    void setDefaultColor(int value);

    void setFrameRate(int value);

    void setLayer(int value);

    void setMirror(int value);

    void setMode(int value);

    void setOffset(float x, float y);

    void setOrientation(int value);

    void setOverlay(int value);

    void setPadding(int value);

    void setQuality(int value);

    void setRefreshRate(int value);

    void setSaturation(float value);

    void setScale(int value);

    void setTimeout(int value);

    void setTimestamp(long timestamp);

    void setTransparency(int value);

    void setViewport(@NotNull Rect rect, @NotNull Size size);

    void setVisible(boolean visible);
}
