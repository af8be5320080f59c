/*
 * Base for host-provided transition screens. It relays the user's next step to the host activity
 * as a FlowListener, which is taken on attach and cleared on detach.
 */
package com.lorvarex.sdk.api.flow.view.screen;

import android.app.Activity;
import android.content.Context;

import com.lorvarex.sdk.api.flow.view.screen.base.ViewFragment;

/**
 * Implemented by hosts to inform about transition results
 */
public abstract class TransitionViewFragment extends ViewFragment {

    public FlowListener listener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        if(context instanceof Activity) {
            this.listener = (FlowListener) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        this.listener = null;
    }

    /**
     * Invoked when the submission has finished
     */
    public abstract void onSubmissionFinished();

    public void continueFlow() {
        if(listener != null) {
            listener.continueFlow();
        }
    }

    /**
     * The back button maps to stopFlow, not continueFlow; both calls do nothing while the fragment
     * is detached.
     */
    public void onBackButtonPressed() {
        if(listener != null) {
            listener.stopFlow();
        }
    }
}
