/*
 * Shows a transition screen that leads to FaceCaptureActivity once a submission has been reported
 * done. onCreate registers the activity as the flow's faceTransitionScreenListener and places the
 * configured TransitionViewFragment in R.id.content. show() runs the geolocation check, and
 * update() records the submission and its transaction id. continueFlow() is ignored until
 * submissionFinished is true, so either update() must run first or the intent must carry no
 * progress extra. Each of close(), continueFlow() and stopFlow() clears the flow's listener
 * reference, when a flow exists, before finishing.
 */
package com.lorvarex.sdk.activity.transitions;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;

import a.a.a.a.f;
import a.a.a.a.a.FaceTransitionListener;
import a.a.a.e.ConnectManager;
import a.a.a.e.Logger;
import com.lorvarex.sdk.R;
import com.lorvarex.sdk.activity.FaceCaptureActivity;
import com.lorvarex.sdk.api.flow.Config;
import com.lorvarex.sdk.api.flow.LorvarexFlow;
import com.lorvarex.sdk.api.flow.SimpleFlow;
import com.lorvarex.sdk.api.flow.view.screen.FlowListener;
import com.lorvarex.sdk.api.flow.view.screen.TransitionViewFragment;

public class FaceTransitionViewActivity extends f implements FlowListener, FaceTransitionListener, ConnectManager.Listener {

    public static final Logger LOG = new Logger(FaceTransitionViewActivity.class);

    /**
     * The fragment in R.id.content, either newly created or restored. update() forwards the end of
     * the submission to it.
     */
    public TransitionViewFragment transitionFragment;

    /**
     * Stays null until update() runs. It is passed on to FaceCaptureActivity as
     * EXTRA_TRANSACTION_ID.
     */
    public String transactionId;

    /**
     * Gates continueFlow(). onCreate sets it from the progress extra, and update() sets it to
     * true.
     */
    public boolean submissionFinished = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_face_transition);

        // Without a LorvarexFlow instance or a flow, nothing is registered, but the rest of
        // onCreate still runs.
        LorvarexFlow manager = LorvarexFlow.instance;
        if (manager != null) {
            SimpleFlow listener = manager.flow;
            if (listener != null) {
                if (SimpleFlow.LOG.enabled) {
                    SimpleFlow.LOG.target.debug((Object) "Received face transition listener");
                }

                listener.faceTransitionScreenListener = this;

                // If the flow has already finished when this screen is created, the activity is
                // also handed over through setFaceTransitionListener.
                if (listener.isFlowFinished()) {
                    if (SimpleFlow.LOG.enabled) {
                        SimpleFlow.LOG.target.debug((Object) "Finish face transition screen created after flow was finished");
                    }
                    listener.setFaceTransitionListener(this);
                }
            }
        }

        // When extras exist but the progress key is missing, getBoolean reads false, so
        // submissionFinished starts true. With no extras at all it stays false until update().
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // Without a progress view there is no submission to wait for.
            submissionFinished = !extras.getBoolean("com.lorvarex.sdk.EXTRA_FACE_TRANSITION_SHOW_PROGRESS");
        }

        // On first creation a new fragment from the face view configuration is added. After
        // recreation the fragment manager has already restored the earlier fragment into
        // R.id.content, so it is looked up instead of adding a second copy.
        if (savedInstanceState == null) {
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            transitionFragment = (TransitionViewFragment) Config.getInstance().getFaceViewConfiguration().getScreen();
            fragmentTransaction.add(R.id.content, transitionFragment);
            fragmentTransaction.commit();
        } else {
            transitionFragment = (TransitionViewFragment) getSupportFragmentManager().findFragmentById(R.id.content);
        }

    }

    @Override
    public void close() {
        // Drops the flow's reference to this screen, then finishes without reporting any result to
        // LorvarexFlow.
        LorvarexFlow manager = LorvarexFlow.instance;
        if (manager != null) {
            SimpleFlow listener = manager.flow;
            if (listener != null) {
                listener.faceTransitionScreenListener = null;
            }
        }
        finish();
    }

    @Override
    public void show() {
        if (FaceTransitionViewActivity.LOG.enabled) {
            FaceTransitionViewActivity.LOG.target.debug((Object) "Configuration received. Requesting for permissions.");
        }

        // Geolocation modes other than 1 and 2 skip location entirely. For 1 or 2, on API 23+
        // without fine-location permission the permission is requested with code 0 and
        // onRequestPermissionsResult takes over. With permission but location services off, mode 2
        // first stores isGeoLocationAllowed = 1, then enabling is requested. Otherwise the check
        // finishes with -1.
        if (locationSettings.getGeolocationMode() != 1 && locationSettings.getGeolocationMode() != 2) {
            continueWithoutLocation();
        } else if (Build.VERSION.SDK_INT >= 23
                && checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            final String[] PERMISSIONS_LOCATION = {Manifest.permission.ACCESS_FINE_LOCATION};

            requestPermissions(PERMISSIONS_LOCATION, 0);
        } else if (((locationSettings.getGeolocationMode() == 1) || (locationSettings.getGeolocationMode() == 2)) && !ConnectManager.isLocationEnabled(FaceTransitionViewActivity.this)) {
            if (locationSettings.getGeolocationMode() == 2) {
                SharedPreferences.Editor editor = locationSettings.preferences.edit();
                editor.putInt("isGeoLocationAllowed", 1);
                editor.apply();
            }
            requestLocationEnabling();
        } else {
            finishLocationCheck(-1);
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // A grant with location on finishes the check with -1, and a grant with location off asks
        // to enable location. A denial, or an empty result as when the dialog is cancelled,
        // finishes with 0.
        if (grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if (FaceTransitionViewActivity.LOG.enabled) {
                FaceTransitionViewActivity.LOG.target.debug((Object) "Permissions for location granted successfully");
            }

            if (ConnectManager.isLocationEnabled(this)) {
                finishLocationCheck(-1);
            } else {
                requestLocationEnabling();
            }
        } else {
            finishLocationCheck(0);
        }
    }

    @Override
    public void update(String transactionId) {
        if (FaceTransitionViewActivity.LOG.enabled) {
            FaceTransitionViewActivity.LOG.target.debug((Object) "Submission finished");
        }

        // Stores the id for continueFlow() and notifies the fragment. Unlike the other transition
        // screens it never continues on its own, so moving on waits for a later continueFlow()
        // call.
        this.transactionId = transactionId;
        submissionFinished = true;

        transitionFragment.onSubmissionFinished();
    }

    @Override
    public void onNetworkChanged(String connectionType) {
        FaceTransitionViewActivity.LOG.debug("Network change detected. Connection type: " + connectionType);
        // Only the exact type "none" shows the no-connection dialog; any other type is just
        // logged.
        if (connectionType.equals("none")) {
            ConnectManager.showNoConnectionDialog(this);
        }
    }

    @Override
    public void continueFlow() {
        // A continue request before the submission is done is only logged and dropped. Because
        // update() does not call continueFlow(), another call is needed after it.
        if (submissionFinished) {
            if (FaceTransitionViewActivity.LOG.enabled) {
                FaceTransitionViewActivity.LOG.target.debug((Object) "Submission finished. Continue clicked. Continue flow");
            }

            LorvarexFlow manager = LorvarexFlow.instance;
            if (manager != null) {
                SimpleFlow listener = manager.flow;
                if (listener != null) {
                    listener.faceTransitionScreenListener = null;
                }
            }

            // The capture screen receives every extra this activity was started with.
            Intent intent = new Intent(FaceTransitionViewActivity.this, FaceCaptureActivity.class);
            intent.replaceExtras(getIntent().getExtras());
            // This comes after replaceExtras, which replaces the whole extras set and would
            // otherwise discard the transaction id.
            intent.putExtra("com.lorvarex.sdk.EXTRA_TRANSACTION_ID", transactionId);

            startActivity(intent);
            // Finishing removes this screen, so Back from the capture screen does not return here.
            finish();

        } else {
            if (FaceTransitionViewActivity.LOG.enabled) {
                FaceTransitionViewActivity.LOG.target.debug((Object) "Submission is not finished. Waiting for the finish submission.");
            }
        }
    }

    /**
     * Back on the screen ends the flow (the transition result RESULT_CANCELED).
     */
    @Override
    public void stopFlow() {
        LorvarexFlow manager = LorvarexFlow.instance;
        if (manager != null) {
            if (manager.flow != null) {
                manager.flow.faceTransitionScreenListener = null;
            }
            // The cancel is reported under SimpleFlow.REQUEST_CODE_TRANSITION with an empty
            // Intent, after the listener is cleared. Without a LorvarexFlow nothing is reported,
            // but the activity still finishes.
            manager.onActivityResult(SimpleFlow.REQUEST_CODE_TRANSITION, Activity.RESULT_CANCELED, new Intent());
        }
        finish();
    }
}
