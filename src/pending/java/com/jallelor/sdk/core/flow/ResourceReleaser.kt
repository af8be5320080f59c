/*
 * Releasing only signals completion on the provider's processor. Nothing else is held or checked
 * here.
 */
package com.jallelor.sdk.core.flow

import com.jallelor.sdk.core.capture.ForProvider
import com.jallelor.sdk.core.channel.ProcessorProvider

internal class ResourceReleaser(private val target: ProcessorProvider) : ForProvider {

  override fun release() {
    target.processor.signalCompletion()
  }
}
