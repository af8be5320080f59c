package com.jallelor.sdk.core.camera;

import android.util.Size;

import java.util.List;

/** Picks the preview size for a camera from the sizes it supports; null when none suits. */
public interface SizeChooser {
    Size choose(float aspectRatio, int width, int height, List<Size> sizes);
}
