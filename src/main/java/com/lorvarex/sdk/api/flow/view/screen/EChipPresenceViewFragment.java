package com.lorvarex.sdk.api.flow.view.screen;

import core.sdk.base.echip.screen.EChipScreenListener;
import core.sdk.base.echip.screen.NoNfcScreenListener;

import android.app.Activity;
import android.content.Context;

import com.lorvarex.sdk.api.flow.view.screen.base.ViewFragment;

/**
 * Implemented by hosts to let the user continue to ECHIP reading or skip it
 */
public abstract class EChipPresenceViewFragment extends ViewFragment {

    public EChipScreenListener onNextEChipListener;
    public NoNfcScreenListener onSkipEChipListener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Both listeners come from the same activity, which must implement both EChipScreenListener
        // and NoNfcScreenListener.
        if(context instanceof Activity) {
            this.onNextEChipListener = (EChipScreenListener) context;
            this.onSkipEChipListener = (NoNfcScreenListener) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared on detach, so next() and skip() are no-ops before attach and after detach.
        this.onNextEChipListener = null;
        this.onSkipEChipListener = null;
    }

    public void next() {
        if(onNextEChipListener != null){
            onNextEChipListener.next();
        }
    }

    public void skip() {
        if(onSkipEChipListener != null) {
            onSkipEChipListener.skipEChip();
        }
    }
}
