/*
 * Holds one AspectMode and an ordered list of camera specs, and picks cameras from that list
 * either by preferred lens facing or by position. The list is stored as given, so its order
 * decides which match wins.
 */
package com.jallelor.sdk.core.camera;

import java.util.List;

public final class CameraSpecs {

    private final AspectMode sdk;

    private final List<CameraSpec> cameras;


    public CameraSpecs(AspectMode sdk, List<CameraSpec> cameras) {

        this.sdk = sdk;
        this.cameras = cameras;
    }

    /**
     * Calling with no arguments returns null.
     */
    public final CameraSpec findCamera(CameraLens... cameraLensArr) {

        // Requested lens facings are tried in the order given.
        for (CameraLens lens : cameraLensArr) {
            // Facing order outranks list order: for arguments (a, b), a camera facing a wins even
            // when one facing b is listed first.
            for (CameraSpec camera : this.cameras) {
                if (camera.getLensFacing() == lens) {
                    return camera;
                }
            }
        }
        // Also null when no camera matches any requested facing.
        return null;
    }

    public final CameraSpec getDefaultCamera() {

        // Guards get(0), which would throw on an empty list.
        if (isEmpty()) {
            return null;
        }
        return this.cameras.get(0);
    }

    @Override
    public final String toString() {

        StringBuilder stringBuilder = new StringBuilder();
        for (CameraSpec camera : this.cameras) {
            // The separator goes before every entry except the first.
            if (stringBuilder.length() > 0) {
                stringBuilder.append(", ");
            }
            stringBuilder.append(camera.toString());
        }
        return "CameraSpecs{cameraSDK=" + this.sdk + ", cameras=[" + stringBuilder + "]}";
    }

    private boolean isEmpty() {

        return this.cameras.isEmpty();
    }

}
