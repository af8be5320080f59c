package com.jallelor.sdk.core.state;

import com.jallelor.sdk.core.crypto.CryptoProvider;

import org.jetbrains.annotations.NotNull;

/**
 * Implementations supply both Signer methods and a non-null CryptoProvider.
 */
public interface SignedKeySource extends Signer {
    @NotNull
    CryptoProvider getSigner();
}
