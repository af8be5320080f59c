package com.jallelor.sdk.core.signing

import com.jallelor.sdk.core.crypto.CryptoProvider

/** The engine's name for [CryptoProvider], the answer of the session's signer (`SignedKeySource.signer`). */
typealias SigningSupport = CryptoProvider
