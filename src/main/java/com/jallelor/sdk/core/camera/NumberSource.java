package com.jallelor.sdk.core.camera;

/** A camera's optics: its focal length (null while it is closed) and its sensor orientation in degrees. */
public interface NumberSource {
    Float getFocalLength();

    Integer getOrientation();
}
