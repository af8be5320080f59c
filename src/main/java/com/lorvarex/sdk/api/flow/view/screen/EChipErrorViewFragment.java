package com.lorvarex.sdk.api.flow.view.screen;

import core.sdk.base.echip.screen.ErrorScreenListener;

import android.app.Activity;
import android.content.Context;

import com.lorvarex.sdk.api.flow.view.screen.base.ViewFragment;

/**
 * Implemented by hosts to inform user about ECHIP error
 */
public abstract class EChipErrorViewFragment extends ViewFragment {

    public ErrorScreenListener onRetryEChipListener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The listener is taken only from an Activity context. The cast throws if that activity
        // does not implement ErrorScreenListener.
        if(context instanceof Activity) {
            this.onRetryEChipListener = (ErrorScreenListener) context;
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
            onRetryEChipListener.onRetry();
        }
    }
}
