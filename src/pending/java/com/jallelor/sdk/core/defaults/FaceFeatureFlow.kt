/*
 * Records a Face, writes its dispatch() text into the ByteConfig state slot at FACE_FEATURE's
 * ordinal, then saves.
 */
package com.jallelor.sdk.core.defaults

import com.jallelor.sdk.core.face2.Face

internal class FaceFeatureFlow(private val v:ByteConfig) {

    private var f:Face?=null
    suspend fun setFaceFeature(feature:Face?) {
        f=feature
        // A null feature is shown as N/A.
        ByteConfig.stateNames(v)[ByteConfig.InfoKey.FACE_FEATURE.ordinal]="Face feature: ${f?.dispatch() ?: "N/A"}"
        ByteConfig.saveValue(v, "faceFeatureFlow")
    }

}
