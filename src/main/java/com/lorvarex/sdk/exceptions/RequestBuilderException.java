package com.lorvarex.sdk.exceptions;

/**
 * Exception for serious errors that occur during building of a request
 */
public class RequestBuilderException extends Exception {

    /**
     * The fixed serialization id keeps serialized forms of this exception compatible.
     */
    public static final long serialVersionUID = 2009740867704626963L;

    public RequestBuilderException(final String msg) {
        super(msg);
    }
}
