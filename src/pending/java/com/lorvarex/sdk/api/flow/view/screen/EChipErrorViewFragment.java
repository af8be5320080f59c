package com.lorvarex.sdk.api.flow.view.screen;

import a.a.a.c.b.d_2;

import android.app.Activity;
import android.content.Context;

import com.lorvarex.sdk.api.flow.view.screen.base.ViewFragment;

/**
 * Implemented by hosts to inform user about ECHIP error
 */
public abstract class EChipErrorViewFragment extends ViewFragment {

    public d_2 onRetryEChipListener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The listener is taken only from an Activity context. The cast throws if that activity
        // does not implement d_2.
        if(context instanceof Activity) {
            this.onRetryEChipListener = (d_2) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        this.onRetryEChipListener = null;
    }

    /**
     * Does nothing before attach or after detach, because the listener is null then.
     */
    public void retry() {
        if(onRetryEChipListener != null) {
            onRetryEChipListener.d();
        }
    }
}
