/*
 * Wraps a SignedKeySource as a plain byte-signing function, forwarding each input to its sign
 * method.
 */
package com.jallelor.sdk.core.motion

import com.jallelor.sdk.core.state.SignedKeySource

/**
 * Its function type matches the signer parameter that PublicKeySigner expects.
 */
internal class SignFunction(private val source: SignedKeySource) : (ByteArray) -> ByteArray {
  override fun invoke(data: ByteArray) : ByteArray = source.sign(data)
}
