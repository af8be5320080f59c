package com.jallelor.sdk.core.keystore

import java.security.Key
import java.security.KeyStore
import java.security.KeyStoreException
import java.security.cert.Certificate

/** Opens a JCA key store by its type ("AndroidKeyStore" for the SDK's key, keystore/KeyStoreSigner). */
class JcaKeyStoreFactory : KeyStoreFactory {
    override fun openKeyStore(name: String): KeyStoreWrapper = JcaKeyStore(KeyStore.getInstance(name))
}

/** One JCA key store by alias; its keys carry no password (the Android Keystore's). */
class JcaKeyStore(private val store: KeyStore) : KeyStoreWrapper {
    override fun containsAlias(alias: String): Boolean = store.containsAlias(alias)

    override fun deleteAlias(alias: String) = store.deleteEntry(alias)

    override fun getCertificate(alias: String): Certificate = store.getCertificate(alias)

    /** A missing entry is a [KeyStoreException], as KeyStoreSigner's check of its key reads it. */
    override fun getEntry(alias: String): KeyStoreEntry =
        KeyStoreEntry(store.getEntry(alias, null) ?: throw KeyStoreException("No entry $alias"))

    override fun getKey(alias: String): Key = store.getKey(alias, null)

    /** Loads the store from nothing, as the Android Keystore is loaded before use. */
    override fun reset() = store.load(null)
}
