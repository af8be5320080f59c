package com.lorvarex.sdk.api.flow.view.screen;

import a.a.a.c.b.c_2;
import a.a.a.c.b.e;

import android.app.Activity;
import android.content.Context;

import com.lorvarex.sdk.api.flow.view.screen.base.ViewFragment;

/**
 * Implemented by hosts to inform about ECHIP start
 */
public abstract class EChipHintViewFragment extends ViewFragment {

    public c_2 onReadyEChipListener;
    public e onSkipEChipListener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The same activity must implement both c_2 and e, or one of these casts throws
        // ClassCastException.
        if(context instanceof Activity) {
            this.onReadyEChipListener = (c_2) context;
            this.onSkipEChipListener = (e) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared on detach so that ready() and skip() become no-ops instead of reaching a
        // departed activity.
        this.onReadyEChipListener = null;
        this.onSkipEChipListener = null;
    }

    public void ready() {
        if(onReadyEChipListener != null) {
            onReadyEChipListener.f();
        }
    }

    public void skip() {
        if(onSkipEChipListener != null) {
            onSkipEChipListener.i();
        }
    }
}
