package com.jallelor.sdk.core.camera;

/** One camera of the device: its id, sensor orientation, lens facing and the camera API it is used through. */
public interface CameraSpec {
    String getId();

    int getOrientation();

    CameraLens getLensFacing();

    AspectMode getSdk();
}
