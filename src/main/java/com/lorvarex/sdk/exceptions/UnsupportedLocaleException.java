/*
 * Checked exception that carries only a message; no cause can be attached.
 */
package com.lorvarex.sdk.exceptions;

public class UnsupportedLocaleException extends Exception {

    public static final long serialVersionUID = -8359645758315012217L;

    public UnsupportedLocaleException(final String message) {
        super(message);
    }
}
