/*
 * Checked exception with a message, optionally wrapping the underlying exception as its cause.
 */
package com.lorvarex.sdk.exceptions;

/**
 * Exception used in image decoding
 */
public class ImageDecodingFailedException extends Exception {

    public static final long serialVersionUID = 4393733587508870001L;

    /**
     * Passes e on as the cause so its stack trace is kept.
     */
    public ImageDecodingFailedException(final String message, final Exception e) {
        super(message, e);
    }

    public ImageDecodingFailedException(final String message) {
        super(message);
    }
}
