/*
 * Checked exception that carries only a wrapped cause, which may be null.
 */
package com.jallelor.sdk.core.crypto;

import org.jetbrains.annotations.Nullable;

public final class CryptoException extends Exception {
    public CryptoException(@Nullable Exception cause) {
        super(cause);
    }
}
