/*
 * Configures the capture control for ID documents with the default 1.6 scale, separate front and
 * back hint images chosen by isBackSide, and an ID accessibility description.
 */
package com.lorvarex.view.nhs.capturecontrol;

import androidx.annotation.NonNull;

import com.lorvarex.view.R;

public class IdCaptureControlFragment extends BaseCaptureControlFragment {

    @NonNull
    @Override
    public String getScreenDescription() {
        return getString(R.string.idcapture_screendescription);
    }

    @Override
    public void setScaleFactor() {
        this.animationScaleFactor = HINT_ANIMATION_DEFAULT_SCALE_FACTOR;
    }

    @Override
    public void initHintDrawables() {
        // The side flag is read when initHint runs, so a page change needs initHintView and then
        // initHint again.
        if (isBackSide) {
            inactiveHint.setImageDrawable(getResources().getDrawable(R.drawable.ic_id_back_inactive));
            activeHint.setImageDrawable(getResources().getDrawable(R.drawable.ic_id_back_active));
        } else {
            inactiveHint.setImageDrawable(getResources().getDrawable(R.drawable.ic_id_inactive));
            activeHint.setImageDrawable(getResources().getDrawable(R.drawable.ic_id_active));
        }
    }
}
