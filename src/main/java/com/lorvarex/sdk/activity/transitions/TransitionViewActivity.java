/*
 * Shows a transition screen for one side of a document, or for eChip MRZ reading, picked from
 * Config by intent extras, and reports to LorvarexFlow when the submission is done. onCreate
 * registers the activity as the flow's transitionViewListener, reads the document number, side,
 * continue type and MRZ flag, then resolves the fragment. show() runs the same geolocation check
 * as the face transition screen. update() marks the submission done and continues at once for
 * AUTO, or waits for continueFlow() for MANUAL. continueFlow() clears the listener and reports
 * RESULT_OK under code 278 unless MRZ reading is on; dismiss() only finishes.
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
import a.a.a.a.a.TransitionViewListener;
import a.a.a.a.c.TransitionContinueType;
import a.a.a.e.ConnectManager;
import a.a.a.e.Logger;
import com.lorvarex.sdk.R;
import com.lorvarex.sdk.api.flow.LorvarexFlow;
import com.lorvarex.sdk.api.flow.Config;
import com.lorvarex.sdk.api.flow.SimpleFlow;
import com.lorvarex.sdk.api.flow.view.configuration.DocumentViewConfiguration;
import com.lorvarex.sdk.api.flow.view.configuration.enums.DocumentConfigurationSide;
import com.lorvarex.sdk.api.flow.view.configuration.enums.EChipScreenType;
import com.lorvarex.sdk.api.flow.view.screen.FlowListener;
import com.lorvarex.sdk.api.flow.view.screen.TransitionViewFragment;

public class TransitionViewActivity extends f implements FlowListener, TransitionViewListener, ConnectManager.Listener {

    public static final Logger LOG = new Logger(TransitionViewActivity.class);

    public TransitionViewFragment transitionFragment;

    public DocumentConfigurationSide documentSide = DocumentConfigurationSide.FRONT;

    /**
     * Defaults to MANUAL, but is overwritten whenever extras exist. If the key is missing it
     * becomes null, and update() then only sets the flag.
     */
    public TransitionContinueType continueType = TransitionContinueType.MANUAL;

    /**
     * Key passed to getDocumentViewConfigurations().get(). It is 0 when there are no extras or the
     * key is missing.
     */
    public int documentNumber = 0;

    /**
     * When true, the fragment comes from the eChip MRZ_READING configuration and continueFlow()
     * sends no result.
     */
    public boolean isEchipMrzReading = false;

    /**
     * Gates continueFlow(); only update() sets it.
     */
    public boolean submissionFinished = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transition_view);

        LorvarexFlow manager = LorvarexFlow.instance;
        if (manager != null) {
            SimpleFlow listener = manager.flow;
            if (listener != null) {
                if (SimpleFlow.LOG.enabled) {
                    SimpleFlow.LOG.target.debug((Object) "Received view transition listener");
                }

                listener.transitionViewListener = this;

                if (listener.isFlowFinished()) {
                    if (SimpleFlow.LOG.enabled) {
                        SimpleFlow.LOG.target.debug((Object) "Finish view transition screen created after flow was finished");
                    }
                    listener.setTransitionViewListener(this);
                }
            }
        }

        // Missing keys read as 0, null, null and false respectively.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            documentNumber = extras.getInt("com.lorvarex.sdk.EXTRA_DOCUMENT_NUMBER_TO_SHOW");
            documentSide = (DocumentConfigurationSide)extras.getSerializable("com.lorvarex.sdk.EXTRA_DOCUMENT_CONFIGURATION_SIDE");
            continueType = (TransitionContinueType)extras.getSerializable("com.lorvarex.sdk.EXTRA_TRANSITION_CONTINUE_TYPE");
            isEchipMrzReading = extras.getBoolean("com.lorvarex.sdk.EXTRA_IS_ECHIP_MRZ_READING");
        }

        // The transaction is begun on every creation but committed only on the first.
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        if (!isEchipMrzReading) {
            // Pick the transition configured for the requested side of the current document.
            for (DocumentViewConfiguration item : Config.getInstance().getDocumentViewConfigurations().get(documentNumber)) {
                // The first configuration whose side equals documentSide wins; if none matches,
                // transitionFragment stays null. Example: documentNumber 0 with side FRONT uses
                // the first FRONT item among the configurations returned for key 0.
                if (item.getDocumentSide() == documentSide) {
                    transitionFragment = (TransitionViewFragment) item.getScreen();
                    break;

                }
            }
        }else {
            transitionFragment = (TransitionViewFragment) Config.getInstance().getEChipViewConfigurations().get(EChipScreenType.MRZ_READING).getScreen();
        }
        // On recreation the fragment resolved above is not added. The fragment the manager
        // restored into R.id.content replaces it.
        if (savedInstanceState == null) {
            fragmentTransaction.add(R.id.content, transitionFragment);
            fragmentTransaction.commit();
        } else {
            transitionFragment = (TransitionViewFragment) getSupportFragmentManager().findFragmentById(R.id.content);
        }


    }


    @Override
    public void show() {
        if (TransitionViewActivity.LOG.enabled) {
            TransitionViewActivity.LOG.target.debug((Object) "Configuration received. Requesting for permissions.");
        }

        // Same order as the face transition screen. Modes other than 1 and 2 skip location, and on
        // API 23+ a missing fine-location permission is requested with code 0. If location
        // services are off, requestLocationEnabling() is called, after first storing
        // isGeoLocationAllowed = 1 for mode 2. Otherwise the check finishes with -1.
        if (locationSettings.getGeolocationMode() != 1 && locationSettings.getGeolocationMode() != 2) {
            continueWithoutLocation();
        } else if (Build.VERSION.SDK_INT >= 23
                && checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            final String[] PERMISSIONS_LOCATION = {Manifest.permission.ACCESS_FINE_LOCATION};

            requestPermissions(PERMISSIONS_LOCATION, 0);
        } else if (((locationSettings.getGeolocationMode() == 1) || (locationSettings.getGeolocationMode() == 2)) && !ConnectManager.isLocationEnabled(TransitionViewActivity.this)) {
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
        // A grant finishes the check with -1 if location is on, or asks to enable it if off. A
        // denial or an empty result finishes with 0.
        if (grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if (LOG.enabled) {
                LOG.target.debug((Object) "Permissions for location granted successfully");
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
    public void update() {
        LOG.debug("On submission finished. Continue Type = " + continueType);
        // Set before the AUTO branch calls continueFlow(), which would otherwise only log and
        // wait. With MANUAL, moving on is left to a later continueFlow() call.
        submissionFinished = true;

        if (continueType == TransitionContinueType.AUTO) {
            if (TransitionViewActivity.LOG.enabled) {
                TransitionViewActivity.LOG.target.debug((Object) "Automatic submission.");
            }

            transitionFragment.onSubmissionFinished();

            continueFlow();

        } else if (continueType == TransitionContinueType.MANUAL) {
            if (TransitionViewActivity.LOG.enabled) {
                TransitionViewActivity.LOG.target.debug((Object) "Waiting for submission.");
            }

            transitionFragment.onSubmissionFinished();
        }

    }

    @Override
    public void onNetworkChanged(String connectionType) {
        TransitionViewActivity.LOG.debug("Network change detected. Connection type: " + connectionType);
        // Only the exact type "none" opens the dialog; other types are just logged.
        if (connectionType.equals("none")) {
            ConnectManager.showNoConnectionDialog(this);
        }
    }

    @Override
    public void continueFlow() {
        if (submissionFinished) {
            if (TransitionViewActivity.LOG.enabled) {
                TransitionViewActivity.LOG.target.debug((Object) "Closing transition view. Continue flow.");
            }
            LorvarexFlow manager = LorvarexFlow.instance;
            if (manager != null) {
                SimpleFlow listener = manager.flow;
                if (listener != null) {
                    listener.transitionViewListener = null;
                }
                // During MRZ reading no result reaches LorvarexFlow; the screen just closes after
                // the listener is cleared.
                if (!isEchipMrzReading) {
                    Intent data = new Intent();
                    manager.onActivityResult(278, Activity.RESULT_OK, data);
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
    public void dismiss() {
        // Finishes without clearing transitionViewListener or reporting a result, unlike
        // continueFlow() and stopFlow().
        finish();
    }

    /**
     * Back on the screen ends the flow (the transition result RESULT_CANCELED).
     */
    @Override
    public void stopFlow() {
        LorvarexFlow manager = LorvarexFlow.instance;
        if (manager != null) {
            if (manager.flow != null) {
                manager.flow.transitionViewListener = null;
            }
            // The cancel is reported under SimpleFlow.REQUEST_CODE_TRANSITION with an empty
            // Intent, after the listener is cleared. Without a LorvarexFlow the activity still
            // finishes.
            manager.onActivityResult(SimpleFlow.REQUEST_CODE_TRANSITION, Activity.RESULT_CANCELED, new Intent());
        }
        finish();
    }
}
