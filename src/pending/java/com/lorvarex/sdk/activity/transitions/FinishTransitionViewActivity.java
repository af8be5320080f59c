package com.lorvarex.sdk.activity.transitions;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import e.a.k.l_2;
import e.k.a.r_2;

import lib.core.base.listener.FinishTransitionListener;
import lib.core.base.model.ContinueType;
import lib.core.base.util.ConnectionAlerts;
import lib.core.base.util.DeviceUtils;
import lib.core.base.util.SdkLogger;
import sdk.capture.app.R;
import sdk.capture.app.flow.session.FlowManager;
import sdk.capture.app.flow.session.TransitionConfiguration;
import sdk.capture.app.flow.session.TransitionFlowController;
import sdk.capture.app.flow.session.transition.view.TransitionContinueListener;
import sdk.capture.app.flow.session.transition.view.TransitionFragment;

/**
 * Last transition screen. It closes the flow by delivering result 278 with EXTRA_FINISHING_FLOW,
 * and back navigation is disabled.
 */
public class FinishTransitionViewActivity extends l_2 implements TransitionContinueListener, FinishTransitionListener, DeviceUtils.NetworkChangeListener {

    public static final SdkLogger LOG = new SdkLogger(FinishTransitionViewActivity.class);

    public TransitionFragment transitionFragment;

    /**
     * Replaced from extras in onCreate. If extras exist without the key, getSerializable returns
     * null and this becomes null.
     */
    public ContinueType continueType = ContinueType.AUTO;

    public boolean submissionFinished = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_finish_transition);

        FlowManager manager = FlowManager.instance;
        if (manager != null) {
            TransitionFlowController listener = manager.transitionController;
            if (listener != null) {
                if (TransitionFlowController.LOG.enabled) {
                    TransitionFlowController.LOG.target.debug((Object) "Received finish transition listener");
                }
                // The listener is set before the finished check so a flow that already ended is
                // reported to this screen at once.
                listener.finishTransitionListener = this;

                if (listener.isFlowFinished()) {
                    if (TransitionFlowController.LOG.enabled) {
                        TransitionFlowController.LOG.target.debug((Object) "Finish transition screen created after flow was finished");
                    }
                    listener.notifyFlowFinished();
                }
            }
        }

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            continueType = (ContinueType)extras.getSerializable("com.lorvarex.sdk.EXTRA_TRANSITION_CONTINUE_TYPE");
        }

        transitionFragment = (TransitionFragment) TransitionConfiguration.getInstance().finishTransition.fragment;
        r_2 fragmentTransaction =O().a();
        fragmentTransaction.a(R.id.content,transitionFragment);
        fragmentTransaction.a();
    }

    @Override
    public void closeTransition() {
        FlowManager manager = FlowManager.instance;
        if (manager != null) {
            TransitionFlowController listener = manager.transitionController;
            if (listener != null) {
                listener.finishTransitionListener = null;
            }
        }
        finish();
    }

    /**
     * Back is swallowed so the screen can only close through continueFlow or closeTransition.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    public void onSubmissionFinished() {
        LOG.debug("Submission finished. Continue Type is " + continueType);
        submissionFinished = true;

        // AUTO continues straight away and MANUAL waits for the user's Continue. Any other value,
        // including null, shows nothing, although submissionFinished is already true.
        if (continueType == ContinueType.AUTO) {
            transitionFragment.showSubmissionFinished();

            continueFlow();

        } else if (continueType == ContinueType.MANUAL) {
            transitionFragment.showSubmissionFinished();
        }

    }

    @Override
    public void onNetworkChanged(String connectionType) {
        LOG.debug("Network change detected. Connection type: " + connectionType);
        if (connectionType.equals("none")) {
            ConnectionAlerts.showNoConnectionDialog(this);
        }

    }

    @Override
    public void continueFlow() {
        if (submissionFinished) {
            if (FinishTransitionViewActivity.LOG.enabled) {
                FinishTransitionViewActivity.LOG.target.debug((Object) "Submission finished. Continue flow.");
            }
            // The result is delivered only when a FlowManager exists. The activity finishes either
            // way.
            FlowManager manager = FlowManager.instance;
            if (manager != null) {

                TransitionFlowController listener = manager.transitionController;
                if (listener != null) {
                    listener.finishTransitionListener = null;
                }
                Intent data = new Intent();
                data.putExtra("com.lorvarex.sdk.EXTRA_FINISHING_FLOW", true);
                // The extra marks this result as the end of the whole flow.
                manager.deliverResult(278, Activity.RESULT_OK, data);
            }
            finish();
        } else {
            if (FinishTransitionViewActivity.LOG.enabled) {
                FinishTransitionViewActivity.LOG.target.debug((Object) "Submission is not finished. Waiting for the finish submission.");
            }
        }
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
    }
}
