/*
 * Contract for a component that decrypts blocks with a key, publishes a public key, wraps keys
 * into EncryptedMessage values and writes bytes to a path.
 */
package com.jallelor.sdk.core.crypto;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface CryptoEngine {
    /**
     * Callers must handle a null result, because no checked exception is declared for a failed
     * decryption.
     */
    @Nullable
    byte[] decryptBlock(@NotNull byte[] input, @NotNull byte[] key);

    @NotNull
    byte[] getPublicKey();

    @NotNull
    EcdhGcmCipher.EncryptedMessage wrapKey(@NotNull byte[] key);

    void saveToPath(@NotNull byte[] data, @NotNull String path);
}
