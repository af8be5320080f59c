package com.jallelor.sdk.core.camera;

/** Handed to {@link CameraController#start} beside the preview texture. */
public interface PreviewListener {
}
