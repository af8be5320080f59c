/*
 * Exposes a PublicKey and signs a byte array, returning non-null signature bytes.
 */
package com.jallelor.sdk.core.state;

import com.jallelor.sdk.api.PublicKey;

import org.jetbrains.annotations.NotNull;

public interface Signer {
    @NotNull
    PublicKey getPublicKey();

    @NotNull byte[] sign(@NotNull byte[] data);
}
