/*
 * Camera choices, each carrying the string used as its wire value; getType maps that string back
 * to a constant and toString returns it.
 */
package com.lorvarex.sdk.api;

public enum CameraType {
    FRONT_CAMERA("FrontCamera"),
    REAR_CAMERA("RearCamera"),
    BOTH_CAMERAS("BothCameras");
    
    public String cameraTypeValue;

    CameraType(String str) {
        this.cameraTypeValue = str;
    }

    /**
     * Matching is exact and case-sensitive; a null string throws NullPointerException from the
     * switch, and any other unknown string throws IllegalArgumentException.
     */
    public static CameraType getType(String str) {
        switch (str) {
            case "FrontCamera":
                return FRONT_CAMERA;
            case "RearCamera":
                return REAR_CAMERA;
            case "BothCameras":
                return BOTH_CAMERAS;
            default:
                throw new IllegalArgumentException("Incorrect camera type: " + str);
        }
    }

    public String toString() {
        return this.cameraTypeValue;
    }
}
