package com.jallelor.sdk.core.crypto

/** Where the device key lives (state/SignedKeySource.getSigner), as its callers name the cases. */
enum class CryptoProvider { HARDWARE, SOFTWARE, UNSUPPORTED }
