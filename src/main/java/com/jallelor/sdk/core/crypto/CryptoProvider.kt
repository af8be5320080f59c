package com.jallelor.sdk.core.crypto

/**
 * Where the device key lives, as keystore2/KeyStoreChecker finds it; UNSUPPORTED when the device
 * can't sign, and the session is then sent without its signature and key (defaults/ClientSession).
 */
enum class CryptoProvider {
    UNSUPPORTED,
    SOFTWARE,
    HARDWARE,
}
