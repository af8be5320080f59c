package com.jallelor.sdk.core.keystore;

import com.jallelor.sdk.core.crypto.CryptoProvider;
import com.jallelor.sdk.core.crypto.WrappedPublicKey;

import org.jetbrains.annotations.NotNull;

/**
 * Supplies crypto objects and a byte transform; results are declared non-null.
 */
public interface KeyStoreSource {
    @NotNull
    CryptoProvider getFactory();

    @NotNull
    WrappedPublicKey getProvider();

    @NotNull
    byte[] transform(@NotNull byte[] data);
}
