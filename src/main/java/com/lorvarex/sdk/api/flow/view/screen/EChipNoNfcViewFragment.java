package com.lorvarex.sdk.api.flow.view.screen;

import core.sdk.base.echip.screen.NoNfcScreenListener;

import android.app.Activity;
import android.content.Context;

import com.lorvarex.sdk.api.flow.view.screen.base.ViewFragment;

/**
 * Implemented by hosts to inform user that ECHIP is not available on the device
 */
public abstract class EChipNoNfcViewFragment extends ViewFragment {

    public NoNfcScreenListener onSkipEChipListener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        if(context instanceof Activity) {
            // Throws ClassCastException if the host activity does not implement NoNfcScreenListener.
            this.onSkipEChipListener = (NoNfcScreenListener) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        this.onSkipEChipListener = null;
    }

    /**
     * Does nothing while detached, because the listener is null then.
     */
    public void skip() {
        if(onSkipEChipListener != null) {
            onSkipEChipListener.skipEChip();
        }
    }
}
