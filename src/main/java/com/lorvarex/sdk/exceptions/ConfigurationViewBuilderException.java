/*
 * Checked exception that carries only a message and no cause.
 */
package com.lorvarex.sdk.exceptions;

public class ConfigurationViewBuilderException extends Exception {

    public static final long serialVersionUID = -5729971643785537310L;

    public ConfigurationViewBuilderException(final String message) {
        super(message);
    }
}
