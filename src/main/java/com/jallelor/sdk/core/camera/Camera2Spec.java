/*
 * Immutable value holding one camera's orientation, lens facing and id, exposed through the
 * CameraSpec interface; getSdk answers AspectMode.TWO whatever the constructor receives.
 */
package com.jallelor.sdk.core.camera;

public final class Camera2Spec implements CameraSpec {

    private final int orientation;

    private final CameraLens lensFacing;

    private final String id;


    public Camera2Spec(int orientation, CameraLens lensFacing, String id) {

        this.orientation = orientation;
        this.lensFacing = lensFacing;
        this.id = id;
    }

    @Override // com.jallelor.sdk.core.camera.CameraSpec
    public final String getId() {

        return this.id;
    }

    @Override // com.jallelor.sdk.core.camera.CameraSpec
    public final int getOrientation() {

        return this.orientation;
    }

    @Override // com.jallelor.sdk.core.camera.CameraSpec
    public final CameraLens getLensFacing() {

        return this.lensFacing;
    }

    @Override // com.jallelor.sdk.core.camera.CameraSpec
    public final AspectMode getSdk() {

        // A fixed constant rather than a stored field, so every Camera2Spec reports the same mode.
        return AspectMode.TWO;
    }

    @Override
    public final String toString() {

        // Orientation is left out of the text form.
        return "Camera2Spec{id='" + this.id + '\'' + ", cameraLensFacing=" + this.lensFacing + '}';
    }
}
