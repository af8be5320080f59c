/*
 * Notified when a SurfaceTexture is updated and when it is released; the release call carries an
 * optional Runnable that may be null.
 */
package com.jallelor.sdk.core.state;

import android.graphics.SurfaceTexture;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface TextureListener {
    void onTextureUpdated(@NotNull SurfaceTexture texture);

    void onTextureReleased(@Nullable Runnable runnable);
}
