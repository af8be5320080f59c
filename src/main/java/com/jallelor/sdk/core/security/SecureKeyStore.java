/*
 * Declares a key store contract: initialize takes a Context and a callback returning Boolean, and
 * wrapPrivateKey turns a PrivateKey into a CryptoProvider.
 */
package com.jallelor.sdk.core.security;

import android.content.Context;

import com.jallelor.sdk.core.crypto.CryptoProvider;

import java.security.PrivateKey;

import kotlin.jvm.functions.Function0;

import org.jetbrains.annotations.NotNull;

public interface SecureKeyStore {
    void initialize(@NotNull Context context, @NotNull Function0<Boolean> proTimer);
    @NotNull CryptoProvider wrapPrivateKey(@NotNull PrivateKey privateKey);
}
