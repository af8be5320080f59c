/*
 * Read-only camera size, orientation and identity; id and focal length may be null.
 */
package com.jallelor.sdk.core.info;

import org.jetbrains.annotations.Nullable;

public interface CameraInfo {
    int getHeight();

    @Nullable String getId();

    @Nullable Double getFocalLength();

    int getOrientation();

    int getWidth();
}
