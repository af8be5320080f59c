/*
 * Base for host-provided ECHIP hint screens that forwards the user's choice to the host activity.
 * Both listeners are taken from the activity on attach and cleared on detach, so ready and skip do
 * nothing while the fragment is detached. Subclasses call ready to proceed with chip reading or
 * skip to bypass it.
 */
package com.lorvarex.sdk.api.flow.view.screen;

import core.sdk.base.echip.screen.HintScreenListener;
import core.sdk.base.echip.screen.NoNfcScreenListener;

import android.app.Activity;
import android.content.Context;

import com.lorvarex.sdk.api.flow.view.screen.base.ViewFragment;

/**
 * Implemented by hosts to inform about ECHIP start
 */
public abstract class EChipHintViewFragment extends ViewFragment {

    public HintScreenListener onReadyEChipListener;
    public NoNfcScreenListener onSkipEChipListener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The same activity must implement both HintScreenListener and NoNfcScreenListener, or one of these casts throws
        // ClassCastException.
        if(context instanceof Activity) {
            this.onReadyEChipListener = (HintScreenListener) context;
            this.onSkipEChipListener = (NoNfcScreenListener) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clearing here stops calls from reaching an activity the fragment has already left.
        this.onReadyEChipListener = null;
        this.onSkipEChipListener = null;
    }

    public void ready() {
        if(onReadyEChipListener != null) {
            onReadyEChipListener.onReadyClicked();
        }
    }

    public void skip() {
        if(onSkipEChipListener != null) {
            onSkipEChipListener.skipEChip();
        }
    }
}
