package com.jallelor.sdk.core.camera;

import androidx.exifinterface.media.ExifInterface;

/** A still picture's EXIF data, with the picture's size as the EXIF gives it. */
public final class FrameData {
    private final ExifInterface exif;

    public FrameData(ExifInterface exif) {
        this.exif = exif;
    }

    public int getWidth() {
        return exif.getAttributeInt(ExifInterface.TAG_PIXEL_X_DIMENSION, exif.getAttributeInt(ExifInterface.TAG_IMAGE_WIDTH, 0));
    }

    public int getHeight() {
        return exif.getAttributeInt(ExifInterface.TAG_PIXEL_Y_DIMENSION, exif.getAttributeInt(ExifInterface.TAG_IMAGE_LENGTH, 0));
    }
}
