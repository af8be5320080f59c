/*
 * Configures the capture control for the Dl screen with the default 1.6 scale, front or back hint
 * images chosen by isBackSide, and a Dl-specific accessibility description.
 */
package com.lorvarex.view.nhs.capturecontrol;

import androidx.annotation.NonNull;

import com.lorvarex.view.R;

public class DlCaptureControlFragment extends BaseCaptureControlFragment {

    @NonNull
    @Override
    public String getScreenDescription() {
        return getString(R.string.dlcapture_screendescription);
    }

    @Override
    public void setScaleFactor() {
        this.animationScaleFactor = HINT_ANIMATION_DEFAULT_SCALE_FACTOR;
    }

    @Override
    public void initHintDrawables() {
        // isBackSide comes from initHintView, so that method must run before initHint or the front
        // images are used.
        if (isBackSide) {
            inactiveHint.setImageDrawable(getResources().getDrawable(R.drawable.capturecontrol_dlbackinactivehint));
            activeHint.setImageDrawable(getResources().getDrawable(R.drawable.capturecontrol_dlbackactivehint));
        } else {
            inactiveHint.setImageDrawable(getResources().getDrawable(R.drawable.capturecontrol_dlfrontinactivehint));
            activeHint.setImageDrawable(getResources().getDrawable(R.drawable.capturecontrol_dlfrontactivehint));
        }
    }
}
