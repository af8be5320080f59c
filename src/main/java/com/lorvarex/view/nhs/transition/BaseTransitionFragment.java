/*
 * Inflates a layout chosen by each subclass, routes its back and next buttons to the inherited
 * onBackButtonPressed and continueFlow calls, and restyles the next button once submission ends.
 * Subclasses only supply getLayoutId. onCreateView must run before onSubmissionFinished, because
 * that method uses the progressBar and nextButton fields that onCreateView assigns.
 */
package com.lorvarex.view.nhs.transition;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatTextView;

import com.lorvarex.sdk.api.flow.view.screen.TransitionViewFragment;
import com.lorvarex.view.R;

public abstract class BaseTransitionFragment extends TransitionViewFragment {

    public Button nextButton;
    public ProgressBar progressBar;

    public abstract int getLayoutId();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), container, false);

        AppCompatTextView backButton = view.findViewById(R.id.btnAllTransitionsBack);
        // The back button is optional: a layout without btnAllTransitionsBack just gets no back
        // handler.
        if (backButton != null) {
            backButton.setOnClickListener(this::onBackButtonClicked);
        }
        // Not null-checked here, but onSubmissionFinished calls it directly, so the layout needs
        // pbAllProcessing.
        progressBar = view.findViewById(R.id.pbAllProcessing);
        nextButton = view.findViewById(R.id.btnAllNext);
        // Unlike the back button, btnAllNext is required; a layout lacking it makes this call
        // throw a NullPointerException.
        nextButton.setOnClickListener(this::onNextButtonClicked);
        return view;
    }

    private void onBackButtonClicked(View ignore) {
        onBackButtonPressed();
    }

    private void onNextButtonClicked(View ignore) {
        continueFlow();
    }

    @Override
    public void onSubmissionFinished() {
        progressBar.setVisibility(View.GONE);
        nextButton.setEnabled(true);
        nextButton.setText(getResources().getString(R.string.alltransitions_button_opencamera));
        // Replaces the button's layout params with new RelativeLayout params sized from dimension
        // resources, so rules set in the XML for the button are dropped; getDimension returns
        // float pixels, truncated by the int casts.
        nextButton.setLayoutParams(new RelativeLayout.LayoutParams(
                (int) getResources().getDimension(R.dimen.width_btnnext_medium),
                (int) getResources().getDimension(R.dimen.height_btnnext)));
    }
}
