/*
 * Writes the encoder name into the owner's ENCODER info slot, then asks the owner to refresh that
 * info.
 */
package com.jallelor.sdk.core.defaults

import com.jallelor.sdk.core.defaults.ByteConfig.InfoKey

internal class EncoderInfoCoroutine(
    private val owner: ByteConfig
) {
    suspend fun startEncoderCollection(encoder: String?) {
        collectEncoderInfo(encoder)
    }

    private suspend fun collectEncoderInfo(encoder: String?) {
        // A null encoder is rendered by the string template as "Encoder: null".
        owner.infoLines[InfoKey.ENCODER.ordinal] = "Encoder: $encoder"
        owner.updateInfo("encoderType")
    }
}
