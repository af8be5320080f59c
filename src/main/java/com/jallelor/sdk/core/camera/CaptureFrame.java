package com.jallelor.sdk.core.camera;

/** A camera frame: its image bytes and its size. */
public interface CaptureFrame {
    int getWidth();

    int getHeight();

    byte[] getImage();
}
