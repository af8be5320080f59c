package com.jallelor.sdk.core.camera;

/** A Camera1 preview frame: NV21 bytes of the preview size. */
public final class PreviewFrame implements CaptureFrame {
    private final int width;
    private final int height;
    private final byte[] image;

    public PreviewFrame(int width, int height, byte[] image) {
        this.width = width;
        this.height = height;
        this.image = image;
    }

    @Override
    public int getWidth() {
        return width;
    }

    @Override
    public int getHeight() {
        return height;
    }

    @Override
    public byte[] getImage() {
        return image;
    }
}
