/*
 * Adapts a key source to the SignedKeySource contract under different method names. Its three
 * default methods send getSigner to getFactory, getPublicKey to getProvider and sign to transform.
 * An implementer therefore supplies only getFactory, getProvider and transform, and the signed-key
 * methods follow from them.
 */
package com.jallelor.sdk.core.keystore;

import com.jallelor.sdk.core.crypto.CryptoProvider;
import com.jallelor.sdk.core.crypto.WrappedPublicKey;
import com.jallelor.sdk.core.state.SignedKeySource;
import com.jallelor.sdk.api.PublicKey;

import org.jetbrains.annotations.NotNull;

public interface KeyStoreSource extends SignedKeySource {
    @NotNull
    CryptoProvider getFactory();

    @NotNull
    WrappedPublicKey getProvider();

    /**
     * Acts as the signing step: the default sign below hands its bytes straight to this method.
     */
    @NotNull
    byte[] transform(@NotNull byte[] data);

    // The session's signer (state/SignedKeySource) under this source's names.
    @Override @NotNull default CryptoProvider getSigner() { return getFactory(); }

    @Override @NotNull default PublicKey getPublicKey() { return getProvider(); }

    @Override @NotNull default byte[] sign(@NotNull byte[] data) { return transform(data); }
}
