/*
 * Message-only subclass of IOException, so any handler catching IOException also catches it.
 */
package com.lorvarex.sdk.exceptions;

import java.io.IOException;

public class PropertiesException extends IOException {

    public static final long serialVersionUID = 8016804204415837491L;

    public PropertiesException(final String message) {
        super(message);
    }
}
