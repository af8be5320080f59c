package com.lorvarex.sdk.api.flow.view.screen;

import a.a.a.c.b.a_2;

import android.app.Activity;
import android.content.Context;

import com.lorvarex.sdk.api.flow.view.screen.base.ViewFragment;

/**
 * Implemented by hosts to inform about ECHIP finish
 */
public abstract class EChipProcessingViewFragment extends ViewFragment {

    public a_2 onFinishEChipListener;

    /**
     * No-op unless the fragment is attached to an activity implementing a_2. The listener is
     * cleared in onDetach.
     */
    public void finish() {
        if(onFinishEChipListener != null) {
            onFinishEChipListener.e();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        if(context instanceof Activity) {
            this.onFinishEChipListener = (a_2) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        this.onFinishEChipListener = null;
    }

    public abstract void onEChipReadingFinished();
}
