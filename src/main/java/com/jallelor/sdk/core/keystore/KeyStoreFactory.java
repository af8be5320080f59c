/*
 * Declares how to open a key store by name, returning a KeyStoreWrapper or failing with
 * KeyStoreException.
 */
package com.jallelor.sdk.core.keystore;

import java.security.KeyStoreException;

import org.jetbrains.annotations.NotNull;

public interface KeyStoreFactory {
    @NotNull
    KeyStoreWrapper openKeyStore(@NotNull String name) throws KeyStoreException;
}
