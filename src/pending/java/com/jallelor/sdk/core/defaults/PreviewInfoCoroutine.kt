/*
 * Formats the camera's preview resolution and display size into one line, stores it in the owner's
 * CAMERA_PREVIEW info slot, then asks the owner to refresh camera info.
 */
package com.jallelor.sdk.core.defaults

import com.jallelor.sdk.core.defaults.ByteConfig.CameraHandle
import com.jallelor.sdk.core.defaults.ByteConfig.InfoKey

internal class PreviewInfoCoroutine(
    private val owner: ByteConfig
) {
    suspend fun startPreviewCollection(handle: CameraHandle) {
        collectPreviewInfo(handle)
    }

    private suspend fun collectPreviewInfo(handle: CameraHandle) {
        // The preview size is only reported once a preview source exists
        val resolution = if (handle.previewSource == null) {
            "N/A"
        } else {
            "${handle.previewSize?.width} x ${handle.previewSize?.height}"
        }
        // A null display size falls back to N/A, so a result might read "Preview: 1280 x 720
        // Display: N/A".
        val displaySize = handle.getDisplaySize()?.let { "${it.width} x ${it.height}" } ?: "N/A"

        owner.infoLines[InfoKey.CAMERA_PREVIEW.ordinal] = "Preview: $resolution Display: $displaySize"
        owner.updateInfo("cameraInfo")
    }
}
