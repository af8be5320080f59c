/*
 * Records a detector name, writes its label into ByteConfig's FACE_DETECTOR_NAME state slot, then
 * saves it.
 */
package com.jallelor.sdk.core.defaults

internal class FaceDetectorNameFlow(private val v:ByteConfig) {

    private var n:String?=null
    suspend fun setDetectorName(name:String?) {
        n=name
        // A null name is shown as N/A.
        ByteConfig.stateNames(v)[ByteConfig.InfoKey.FACE_DETECTOR_NAME.ordinal]="Face detector: ${n ?: "N/A"}"
        ByteConfig.saveValue(v, "faceDetectorName")
    }

}
