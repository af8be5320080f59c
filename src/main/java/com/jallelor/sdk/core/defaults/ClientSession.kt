/*
 * Adapts session inputs to the MessageEvent interface, mostly by returning constructor values
 * unchanged. Construction does the costly work once: it takes the signer's DER public key, signs
 * the token's UTF-8 bytes and reads the tablet flag from resources. Settings and the feature flag
 * are read from their StateFlows on each call, so answers follow the latest emitted value. Subject
 * and nonce are the encoded signature and public key, or null when the provider is UNSUPPORTED or
 * encoding throws a CryptoException, which is then reported.
 */
package com.jallelor.sdk.core.defaults

import android.content.Context
import com.jallelor.sdk.R
import com.jallelor.sdk.core.check.AuthMode
import com.jallelor.sdk.core.crypto.CryptoException
import com.jallelor.sdk.core.crypto.CryptoProvider
import com.jallelor.sdk.core.device2.LabelledItem
import com.jallelor.sdk.core.labels.LabelFormatter
import com.jallelor.sdk.core.motion.ActivityStateHelper
import com.jallelor.sdk.core.motion.MessageEvent
import com.jallelor.sdk.core.state.SignedKeySource
import com.jallelor.sdk.core.state2.CameraFailureEmitter
import com.jallelor.sdk.core.util.ByteEncoder
import com.jallelor.sdk.core.util.logTag
import kotlinx.coroutines.flow.StateFlow

class ClientSession(
  context: Context,
  private val token: String,
  private val options: SessionRequest,
  private val deviceInfo: LabelledItem,
  private val settings: StateFlow<SessionSettings>,
  private val featureFlag: StateFlow<Boolean?>,
  private val signer: SignedKeySource,
  private val config: ActivityStateHelper,
) : MessageEvent {
  private val isTablet: Boolean
  private val publicKeyDer: ByteArray
  private val signature: ByteArray

  init {
    publicKeyDer = signer.publicKey.der
    // The signature is computed once here, and getSubject only re-encodes this cached array on
    // each call.
    signature = signer.sign(token.toByteArray(Charsets.UTF_8))
    isTablet = context.resources.getBoolean(R.bool.jallelor__is_tablet)
  }

  override fun getToken(): String = token

  override fun getFeatures(): Array<String> = buildDeviceInfo()

  private fun buildDeviceInfo(): Array<String> = LabelFormatter.format(deviceInfo)

  override fun getSubject(): String? = signedSubject()

  override fun getNonce(): String? = nonce()

  override fun getChecks(): Array<AuthMode> {
    // Settings 1 and 10 add the liveness check to genuine presence
    val checks = if (settingsSet().contains(1)
      || settingsSet().contains(10)
    ) {
      arrayOf(AuthMode.GENUINE_PRESENCE, AuthMode.LIVENESS)
    } else {
      arrayOf(AuthMode.GENUINE_PRESENCE)
    }
    return checks
  }

  override fun getMode(): SessionRequest = options

  override fun isSupported(): Boolean = isTablet

  /**
   * Exposes the provider's enum position, so reordering the CryptoProvider constants changes this
   * value.
   */
  override fun getCount(): Int = signer.signer.ordinal

  // One entry per setting id: 1 when it is present, else 0
  override fun getStates(): IntArray {
    val settingsSet = settingsSet()
    // Positions are fixed as ids 1, 10, 4, 9, 11, so for flags {4, 11} the result is [0, 0, 1, 0,
    // 1].
    return intArrayOf(
      if (settingsSet.contains(1)) 1 else 0,
      if (settingsSet.contains(10)) 1 else 0,
      if (settingsSet.contains(4)) 1 else 0,
      if (settingsSet.contains(9)) 1 else 0,
      if (settingsSet.contains(11)) 1 else 0,
    )
  }

  private fun settingsSet(): Set<Int> = settings.value.flags

  override fun getFeatureEnabled(): Boolean? = featureFlag.value

  override fun getConfig(): ActivityStateHelper = config

  private fun signedSubject(): String? {
    // Checked before encoding, so an UNSUPPORTED provider yields null without touching the cached
    // signature.
    if (signer.signer == CryptoProvider.UNSUPPORTED) return null
    return try {
      ByteEncoder.encode(signature)
    } catch (e: CryptoException) {
      reportAssuranceFailure(e)
      null
    }
  }

  private fun nonce(): String? {
    if (signer.signer == CryptoProvider.UNSUPPORTED) return null
    return try {
      ByteEncoder.encode(publicKeyDer)
    } catch (e: CryptoException) {
      reportAssuranceFailure(e)
      null
    }
  }

  /**
   * Prints the stack trace locally and also emits the message under the tag from logTag().
   */
  private fun reportAssuranceFailure(e: CryptoException) {
    e.printStackTrace()
    CameraFailureEmitter.report(
      logTag(),
      "Failed to add device assurance info:${e.message}",
    )
  }
}
