/*
 * Checked exception that carries only a message, with no cause.
 */
package com.lorvarex.sdk.exceptions;

public class IncorrectUrlException extends Exception {

    public static final long serialVersionUID = -6544853348438419107L;

    public IncorrectUrlException(final String message) {
        super(message);
    }
}
