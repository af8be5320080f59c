/*
 * Wraps any keystore object so that two wrappers are equal exactly when their entries are, with
 * hash and text taken from the entry.
 */
package com.jallelor.sdk.core.keystore

class KeyStoreEntry(val entry: Any) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is KeyStoreEntry) return false
        return entry == other.entry
    }

    override fun hashCode(): Int = entry.hashCode()

    override fun toString(): String {
        return "KeyStoreEntry(entry=$entry)"
    }
}
