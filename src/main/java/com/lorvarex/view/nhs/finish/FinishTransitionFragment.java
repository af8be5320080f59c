/*
 * Shows a fixed finish-transition layout, extending TransitionViewFragment directly, so it wires
 * no back or next buttons and keeps no view references.
 */
package com.lorvarex.view.nhs.finish;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorvarex.sdk.api.flow.view.screen.TransitionViewFragment;
import com.lorvarex.view.R;

public class FinishTransitionFragment extends TransitionViewFragment {

    /**
     * Not an override here; onCreateView calls it to pick the layout.
     */
    public int getLayoutId() {
        return R.layout.fragment_finish_transition;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Passing false leaves attaching the view to the fragment manager.
        return inflater.inflate(getLayoutId(), container, false);
    }

    /**
     * Does nothing when submission ends, since this screen holds no views to update.
     */
    @Override
    public void onSubmissionFinished() {

    }
}
