/*
 * Shows a transition screen that, once the submission is done, reports RESULT_OK with
 * EXTRA_FINISHING_FLOW to LorvarexFlow and closes. onCreate registers the activity as the flow's
 * finishTransitionScreenListener, reads the continue type from the intent and adds the configured
 * finish TransitionViewFragment. update() marks the submission done; with AUTO it continues at
 * once, and with MANUAL it waits for a continueFlow() call. Back and stopFlow() do nothing here,
 * and unlike the other transition screens no location check is run.
 */
package com.lorvarex.sdk.activity.transitions;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;

import a.a.a.a.a.FinishTransitionListener;
import a.a.a.a.c.TransitionContinueType;
import a.a.a.e.ConnectManager;
import a.a.a.e.Logger;
import com.lorvarex.sdk.R;
import com.lorvarex.sdk.api.flow.LorvarexFlow;
import com.lorvarex.sdk.api.flow.Config;
import com.lorvarex.sdk.api.flow.SimpleFlow;
import com.lorvarex.sdk.api.flow.view.screen.FlowListener;
import com.lorvarex.sdk.api.flow.view.screen.TransitionViewFragment;

public class FinishTransitionViewActivity extends AppCompatActivity implements FlowListener, FinishTransitionListener, ConnectManager.Listener {

    public static final Logger LOG = new Logger(FinishTransitionViewActivity.class);

    public TransitionViewFragment transitionFragment;

    /**
     * Defaults to AUTO, but onCreate overwrites it whenever extras exist. If the key is missing,
     * the cast gives null, and update() then takes neither branch, so the fragment is not
     * notified.
     */
    public TransitionContinueType continueType = TransitionContinueType.AUTO;

    /**
     * Gates continueFlow(); only update() sets it.
     */
    public boolean submissionFinished = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_finish_transition);

        LorvarexFlow manager = LorvarexFlow.instance;
        if (manager != null) {
            SimpleFlow listener = manager.flow;
            if (listener != null) {
                if (SimpleFlow.LOG.enabled) {
                    SimpleFlow.LOG.target.debug((Object) "Received finish transition listener");
                }
                listener.finishTransitionScreenListener = this;

                // If the flow has already finished when this screen is created, the activity is
                // also handed over through setFinishTransitionListener.
                if (listener.isFlowFinished()) {
                    if (SimpleFlow.LOG.enabled) {
                        SimpleFlow.LOG.target.debug((Object) "Finish transition screen created after flow was finished");
                    }
                    listener.setFinishTransitionListener(this);
                }
            }
        }

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            continueType = (TransitionContinueType)extras.getSerializable("com.lorvarex.sdk.EXTRA_TRANSITION_CONTINUE_TYPE");
        }

        // A new fragment is added only on first creation. After recreation the one restored by the
        // fragment manager is reused, so R.id.content never holds two.
        if (savedInstanceState == null) {
            transitionFragment = (TransitionViewFragment) Config.getInstance().getFinishViewConfiguration().getScreen();
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.add(R.id.content, transitionFragment);
            fragmentTransaction.commit();
        } else {
            transitionFragment = (TransitionViewFragment) getSupportFragmentManager().findFragmentById(R.id.content);
        }
    }

    @Override
    public void close() {
        LorvarexFlow manager = LorvarexFlow.instance;
        if (manager != null) {
            SimpleFlow listener = manager.flow;
            if (listener != null) {
                listener.finishTransitionScreenListener = null;
            }
        }
        finish();
    }

    /**
     * Empty and without a call to super, so Back never finishes this activity; stopFlow() relies
     * on this.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    public void update() {
        LOG.debug("Submission finished. Continue Type is " + continueType);
        // Must be set before continueFlow() runs, because that method checks it. With AUTO the
        // fragment is notified and the flow continues at once; with MANUAL only the fragment is
        // notified, and a later continueFlow() moves on.
        submissionFinished = true;

        if (continueType == TransitionContinueType.AUTO) {
            transitionFragment.onSubmissionFinished();

            continueFlow();

        } else if (continueType == TransitionContinueType.MANUAL) {
            transitionFragment.onSubmissionFinished();
        }

    }

    @Override
    public void onNetworkChanged(String connectionType) {
        LOG.debug("Network change detected. Connection type: " + connectionType);
        if (connectionType.equals("none")) {
            ConnectManager.showNoConnectionDialog(this);
        }

    }

    @Override
    public void continueFlow() {
        if (submissionFinished) {
            if (FinishTransitionViewActivity.LOG.enabled) {
                FinishTransitionViewActivity.LOG.target.debug((Object) "Submission finished. Continue flow.");
            }
            // The result is delivered only when a LorvarexFlow exists. The activity finishes either
            // way.
            LorvarexFlow manager = LorvarexFlow.instance;
            if (manager != null) {

                SimpleFlow listener = manager.flow;
                if (listener != null) {
                    listener.finishTransitionScreenListener = null;
                }
                // Sent under code 278 with RESULT_OK. EXTRA_FINISHING_FLOW = true is what sets it
                // apart from the plain result that TransitionViewActivity sends under the same
                // code.
                Intent data = new Intent();
                data.putExtra("com.lorvarex.sdk.EXTRA_FINISHING_FLOW", true);
                manager.onActivityResult(278, Activity.RESULT_OK, data);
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

    /**
     * The finish screen has no way back: as with the Back key, nothing happens.
     */
    @Override
    public void stopFlow() {
        onBackPressed();
    }
}
