package com.jallelor.sdk.core.camera;

/** Why a camera could not be used. */
public class CameraError extends Exception {
    public enum Kind {
        CAMERA_ERROR
    }

    private final Kind kind;

    public CameraError(Kind kind, String message) {
        this(kind, message, null);
    }

    public CameraError(Kind kind, String message, Throwable cause) {
        super(message, cause);
        this.kind = kind;
    }

    public Kind getKind() {
        return kind;
    }
}
