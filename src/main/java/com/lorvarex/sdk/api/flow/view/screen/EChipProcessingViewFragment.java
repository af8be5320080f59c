package com.lorvarex.sdk.api.flow.view.screen;

import core.sdk.base.echip.screen.ProcessingScreenListener;

import android.app.Activity;
import android.content.Context;

import com.lorvarex.sdk.api.flow.view.screen.base.ViewFragment;

/**
 * Implemented by hosts to inform about ECHIP finish
 */
public abstract class EChipProcessingViewFragment extends ViewFragment {

    public ProcessingScreenListener onFinishEChipListener;

    /**
     * No-op unless the fragment is attached to an activity implementing ProcessingScreenListener. The listener is
     * cleared in onDetach.
     */
    public void finish() {
        if(onFinishEChipListener != null) {
            onFinishEChipListener.finish();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        if(context instanceof Activity) {
            this.onFinishEChipListener = (ProcessingScreenListener) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        this.onFinishEChipListener = null;
    }

    public abstract void onEChipReadingFinished();
}
