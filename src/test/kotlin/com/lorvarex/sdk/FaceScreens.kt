package com.lorvarex.sdk

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageButton
import android.widget.LinearLayout
import androidx.appcompat.widget.Toolbar
import com.lorvarex.sdk.api.flow.view.screen.FaceCaptureControlViewFragment
import com.lorvarex.sdk.api.flow.view.screen.TransitionViewFragment

/*
 * The face screens a caller supplies to the SDK (its contract: com.lorvarex.view has none), in their
 * plainest form: the face transition screen with its Continue button, and the face capture screen's
 * controls (switch camera, cancel).
 */

class FaceTransitionScreen : TransitionViewFragment() {
    lateinit var continueButton: Button

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        Button(requireContext()).apply { text = "Continue"; setOnClickListener { continueFlow() } }.also { continueButton = it }

    override fun onSubmissionFinished() {
        continueButton.text = "Take a photo of your face"
    }
}

class FaceControlScreen : FaceCaptureControlViewFragment() {
    private lateinit var switchCamera: ImageButton
    private lateinit var cancel: ImageButton

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        switchCamera = ImageButton(requireContext()).apply { visibility = View.GONE }
        cancel = ImageButton(requireContext()).apply { visibility = View.GONE }
        return LinearLayout(requireContext()).apply { addView(switchCamera); addView(cancel) }
    }

    override fun getToolbar(): Toolbar? = null

    override fun getSwitchCameraButton(): View = switchCamera

    override fun getCancelButton(): ImageButton = cancel
}
