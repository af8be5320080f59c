/*
 * Pairs a camera's info with a ColorSource given as its resolution.
 */
package com.jallelor.sdk.core.info;

import com.jallelor.sdk.core.video.ColorSource;

import org.jetbrains.annotations.NotNull;

public interface CameraDescriptor {
    @NotNull CameraInfo getInfo();

    @NotNull ColorSource getResolution();
}
