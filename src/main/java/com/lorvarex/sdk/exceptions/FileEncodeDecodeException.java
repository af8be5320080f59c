package com.lorvarex.sdk.exceptions;

public class FileEncodeDecodeException extends Exception {

    /**
     * Exception for serious errors encoding or decoding a file
     **/

    public FileEncodeDecodeException(final String msg, final Throwable cause) {
        // Keeps the underlying failure as the cause so its stack trace is preserved.
        super(msg, cause);
    }
}
