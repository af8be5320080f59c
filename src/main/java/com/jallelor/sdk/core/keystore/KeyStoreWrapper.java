/*
 * Abstracts a key store as lookups by alias of certificates, entries and keys, plus removal of a
 * single alias and a reset of the whole store.
 */
package com.jallelor.sdk.core.keystore;

import java.security.Key;
import java.security.cert.Certificate;

import org.jetbrains.annotations.NotNull;

public interface KeyStoreWrapper {
    boolean containsAlias(@NotNull String alias);

    void deleteAlias(@NotNull String alias);

    @NotNull
    Certificate getCertificate(@NotNull String alias);

    @NotNull
    KeyStoreEntry getEntry(@NotNull String alias);

    @NotNull
    Key getKey(@NotNull String alias);

    void reset();
}
