package com.lorvarex.sdk.activity.transitions;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import e.k.a.r_2;

import lib.core.base.BaseSdkActivity;
import lib.core.base.listener.DocumentTransitionListener;
import lib.core.base.model.ContinueType;
import lib.core.base.util.ConnectionAlerts;
import lib.core.base.util.DeviceUtils;
import lib.core.base.util.SdkLogger;
import sdk.capture.app.R;
import sdk.capture.app.flow.session.FlowManager;
import sdk.capture.app.flow.session.TransitionConfiguration;
import sdk.capture.app.flow.session.TransitionFlowController;
import sdk.capture.app.flow.session.transition.config.DocumentTransition;
import sdk.capture.app.flow.session.transition.config.document.DocumentSide;
import sdk.capture.app.flow.session.transition.config.document.TransitionType;
import sdk.capture.app.flow.session.transition.view.TransitionContinueListener;
import sdk.capture.app.flow.session.transition.view.TransitionFragment;

/**
 * Document transition screen. It shows the transition for one document number and side, or the MRZ
 * reading transition during eChip reading.
 */
public class TransitionViewActivity extends BaseSdkActivity implements TransitionContinueListener, DocumentTransitionListener, DeviceUtils.NetworkChangeListener {

    public static final SdkLogger LOG = new SdkLogger(TransitionViewActivity.class);

    public TransitionFragment transitionFragment;

    /**
     * These defaults hold only when there are no extras. Missing keys then yield 0, null and false
     * from the Bundle getters.
     */
    public DocumentSide documentSide = DocumentSide.FRONT;

    public ContinueType continueType = ContinueType.MANUAL;

    /**
     * Key into documentTransitions. getInt yields 0 when the extra is absent.
     */
    public int documentNumber = 0;

    public boolean isEchipMrzReading = false;

    public boolean submissionFinished = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transition_view);

        FlowManager manager = FlowManager.instance;
        if (manager != null) {
            TransitionFlowController listener = manager.transitionController;
            if (listener != null) {
                if (TransitionFlowController.LOG.enabled) {
                    TransitionFlowController.LOG.target.debug((Object) "Received view transition listener");
                }

                // The listener is set before the finished check so a flow that ended before
                // creation still reaches this screen.
                listener.viewTransitionListener = this;

                if (listener.isFlowFinished()) {
                    if (TransitionFlowController.LOG.enabled) {
                        TransitionFlowController.LOG.target.debug((Object) "Finish view transition screen created after flow was finished");
                    }
                    listener.notifyFlowFinished();
                }
            }
        }

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            documentNumber = extras.getInt("com.lorvarex.sdk.EXTRA_DOCUMENT_NUMBER_TO_SHOW");
            documentSide = (DocumentSide)extras.getSerializable("com.lorvarex.sdk.EXTRA_DOCUMENT_CONFIGURATION_SIDE");
            continueType = (ContinueType)extras.getSerializable("com.lorvarex.sdk.EXTRA_TRANSITION_CONTINUE_TYPE");
            isEchipMrzReading = extras.getBoolean("com.lorvarex.sdk.EXTRA_IS_ECHIP_MRZ_READING");
        }

        r_2 fragmentTransaction = O().a();
        if (!isEchipMrzReading) {
            // Pick the transition configured for the requested side of the current document.
            for (DocumentTransition item : TransitionConfiguration.getInstance().documentTransitions.get(documentNumber)) {
                // Enums compare by identity. If no entry has this side, or documentSide is null,
                // transitionFragment stays null when it is added below.
                if (item.side == documentSide) {
                    transitionFragment = (TransitionFragment) item.fragment;
                    break;

                }
            }
        }else {
            // MRZ reading ignores documentNumber and documentSide and always uses the MRZ_READING
            // type transition.
            transitionFragment = (TransitionFragment) TransitionConfiguration.getInstance().typeTransitions.get(TransitionType.MRZ_READING).fragment;
        }
        fragmentTransaction.a(R.id.content, transitionFragment);
        fragmentTransaction.a();


    }


    @Override
    public void onConfigurationReceived() {
        if (TransitionViewActivity.LOG.enabled) {
            TransitionViewActivity.LOG.target.debug((Object) "Configuration received. Requesting for permissions.");
        }

        // Modes other than 1 and 2 skip location handling. The runtime permission check applies
        // only from API 23.
        if (locationSettings.getGeoLocationMode() != 1 && locationSettings.getGeoLocationMode() != 2) {
            continueWithoutLocation();
        } else if (Build.VERSION.SDK_INT >= 23
                && checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            final String[] PERMISSIONS_LOCATION = {Manifest.permission.ACCESS_FINE_LOCATION};

            // The request code is not checked in onRequestPermissionsResult.
            requestPermissions(PERMISSIONS_LOCATION, 0);
        } else if (((locationSettings.getGeoLocationMode() == 1) || (locationSettings.getGeoLocationMode() == 2)) && !DeviceUtils.isLocationEnabled(TransitionViewActivity.this)) {
            // Only mode 2 stores "isGeoLocationAllowed" as 1 before asking to enable location.
            if (locationSettings.getGeoLocationMode() == 2) {
                SharedPreferences.Editor editor = locationSettings.preferences.edit();
                editor.putInt("isGeoLocationAllowed", 1);
                editor.apply();
            }
            requestLocationEnabling();
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // An empty grantResults counts as denied. -1 and 0 match RESULT_OK and RESULT_CANCELED.
        if (grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if (LOG.enabled) {
                LOG.target.debug((Object) "Permissions for location granted successfully");
            }

            if (DeviceUtils.isLocationEnabled(this)) {
                finishLocationCheck(-1);
            } else {
                requestLocationEnabling();
            }
        } else {
            finishLocationCheck(0);
        }
    }

    @Override
    public void onSubmissionFinished() {
        LOG.debug("On submission finished. Continue Type = " + continueType);
        submissionFinished = true;

        // AUTO shows the finished state and continues immediately, while MANUAL waits for
        // Continue. Other values, including null, do neither.
        if (continueType == ContinueType.AUTO) {
            if (TransitionViewActivity.LOG.enabled) {
                TransitionViewActivity.LOG.target.debug((Object) "Automatic submission.");
            }

            transitionFragment.showSubmissionFinished();

            continueFlow();

        } else if (continueType == ContinueType.MANUAL) {
            if (TransitionViewActivity.LOG.enabled) {
                TransitionViewActivity.LOG.target.debug((Object) "Waiting for submission.");
            }

            transitionFragment.showSubmissionFinished();
        }

    }

    @Override
    public void onNetworkChanged(String connectionType) {
        TransitionViewActivity.LOG.debug("Network change detected. Connection type: " + connectionType);
        if (connectionType.equals("none")) {
            ConnectionAlerts.showNoConnectionDialog(this);
        }
    }

    @Override
    public void continueFlow() {
        // A Continue before submission finishes is ignored, and only AUTO retries it from
        // onSubmissionFinished.
        if (submissionFinished) {
            if (TransitionViewActivity.LOG.enabled) {
                TransitionViewActivity.LOG.target.debug((Object) "Closing transition view. Continue flow.");
            }
            FlowManager manager = FlowManager.instance;
            if (manager != null) {
                TransitionFlowController listener = manager.transitionController;
                if (listener != null) {
                    listener.viewTransitionListener = null;
                }
                // During eChip MRZ reading no 278 result is delivered, and the screen just closes.
                if (!isEchipMrzReading) {
                    Intent data = new Intent();
                    manager.deliverResult(278, Activity.RESULT_OK, data);
                }
            }
            finish();
        } else {
            if (TransitionViewActivity.LOG.enabled) {
                TransitionViewActivity.LOG.target.debug((Object) "Submission is not finished. Waiting for the finish submission.");
            }
        }
    }

    @Override
    public void onViewClosed() {
        // Closes without delivering a result or clearing viewTransitionListener.
        finish();
    }
}
