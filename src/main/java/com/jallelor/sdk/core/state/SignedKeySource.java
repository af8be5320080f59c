package com.jallelor.sdk.core.state;

import com.jallelor.sdk.core.crypto.CryptoProvider;

import org.jetbrains.annotations.NotNull;

/**
 * Implementations supply both Signer methods and a non-null CryptoProvider.
 */
public interface SignedKeySource extends Signer {
    @NotNull
    CryptoProvider getSigner();

    /** Ends its use for a capture (the engine's stopCapture); a Keystore key has nothing running to stop. */
    default void stop() {
    }
}
