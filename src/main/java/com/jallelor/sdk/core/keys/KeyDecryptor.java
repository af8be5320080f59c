/*
 * Declares a one-method contract for decrypting bytes with a private key, reporting failure
 * through CryptoException or NoSuchAlgorithmException.
 */
package com.jallelor.sdk.core.keys;

import com.jallelor.sdk.core.crypto.CryptoException;

import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;

import org.jetbrains.annotations.NotNull;

public interface KeyDecryptor {

  /** Decrypts {@code cipherText} with the given private key. */
  @NotNull byte[] decrypt(@NotNull PrivateKey privateKey, @NotNull byte[] cipherText)
      throws CryptoException, NoSuchAlgorithmException;
}
