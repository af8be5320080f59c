/*
 * Configures the capture control for passports with one pair of hint images whatever the page
 * side, the default 1.6 scale, and a passport accessibility description.
 */
package com.lorvarex.view.nhs.capturecontrol;

import androidx.annotation.NonNull;

import com.lorvarex.view.R;

public class PassportCaptureControlFragment extends BaseCaptureControlFragment {

    @NonNull
    @Override
    public String getScreenDescription() {
        return getString(R.string.passportcapture_screendescription);
    }

    @Override
    public void initHintDrawables() {
        // isBackSide is ignored here, so front and back pages show the same images.
        inactiveHint.setImageDrawable(getResources().getDrawable(R.drawable.ic_passport_inactive));
        activeHint.setImageDrawable(getResources().getDrawable(R.drawable.ic_passport_active));
    }

    @Override
    public void setScaleFactor() {
        this.animationScaleFactor = HINT_ANIMATION_DEFAULT_SCALE_FACTOR;
    }
}
