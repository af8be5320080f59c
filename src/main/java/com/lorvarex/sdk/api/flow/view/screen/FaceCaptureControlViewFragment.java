/*
 * Base for host-provided face capture control screens. The host supplies toolbar, switch-camera
 * and cancel views through abstract getters, and onViewCreated installs the toolbar, hides its
 * title and wires the buttons. Both click listeners must be set before the view is created, since
 * they are read only there. The switch-camera button appears only when the stored camera type is
 * BOTH_CAMERAS and a listener exists. The cancel button appears only when the saved flow
 * configuration enables it.
 */
package com.lorvarex.sdk.api.flow.view.screen;

import a.a.a.a.f;
import a.a.a.e.SdkPreferences;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import androidx.appcompat.widget.Toolbar;

import com.lorvarex.sdk.api.CameraType;
import com.lorvarex.sdk.api.flow.model.FlowConfiguration;
import com.lorvarex.sdk.api.flow.view.screen.base.ViewFragment;

/**
 * System views mirror
 * Implemented by hosts to mirror system views
 */
public abstract class FaceCaptureControlViewFragment extends ViewFragment {

    public f hostActivity;

    public View.OnClickListener cancelBtnListener;
    public View.OnClickListener switchCameraBtnListener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Throws ClassCastException if the activity is not an f; onViewCreated uses this field
        // without a null check.
        this.hostActivity = (f) getActivity();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Toolbar toolbar = getToolbar();
        if (toolbar != null) {
            hostActivity.setSupportActionBar(toolbar);
        }

        if(hostActivity.getSupportActionBar() != null) {
            // Allows to hide toolbar title
            hostActivity.getSupportActionBar().setDisplayShowTitleEnabled(false);
        }

        // Falls back to FRONT_CAMERA's string when no cameraType preference is stored, so the
        // switch button stays hidden unless both cameras were chosen.
        String cameraType = SdkPreferences.getInstance().get("cameraType", CameraType.FRONT_CAMERA.toString());

        // The comparison ignores case, so a stored value that differs from BOTH_CAMERAS only in
        // letter case still matches. Unlike the cancel button, a missing listener keeps this
        // button hidden.
        if(cameraType.equalsIgnoreCase(CameraType.BOTH_CAMERAS.toString())
                && switchCameraBtnListener != null) {

            View switchCamera = getSwitchCameraButton();
            if (switchCamera != null) {
                switchCamera.setVisibility(View.VISIBLE);
                switchCamera.setOnClickListener(switchCameraBtnListener);
            }
        }

        // A null cancelBtnListener still makes the button visible, just without a click handler.
        if(FlowConfiguration.getSavedFlowConfiguration().isDisplayCancelButton()) {
            ImageButton cancelButton = getCancelButton();
            if (cancelButton != null) {
                cancelButton.setVisibility(View.VISIBLE);
                cancelButton.setOnClickListener(cancelBtnListener);
            }
        }
    }

    /**
     * Provides Toolbar for mirroring
     */
    public abstract Toolbar getToolbar();

    /**
     * Provides Switch Camera Button for mirroring
     */
    public abstract View getSwitchCameraButton();

    /**
     * Provides Cancel Button for mirroring
     */
    public abstract ImageButton getCancelButton();

    public void setCancelBtnListener(View.OnClickListener cancelBtnListener) {
        this.cancelBtnListener = cancelBtnListener;
    }

    public void setSwitchCameraBtnListener(View.OnClickListener switchCameraBtnListener) {
        this.switchCameraBtnListener = switchCameraBtnListener;
    }
}
