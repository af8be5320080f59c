/*
 * Runs a document, eChip and face capture flow on Android and submits the results to a backend.
 * submit stores the request, view settings and callback, builds one checklist per document
 * configuration and calls startTransaction. startTransaction fetches configuration, settles
 * geolocation through permission screens, the Google Play location client or a timeout, and then
 * creates the transaction with device metadata. Capture screens start as new-task activities and
 * report back through ActivityResultListenerImpl, whose handlers store data in the current
 * DocumentData and in currentImages before calling the abstract continueFlow. Each api.submit
 * callback either continues the flow or ends it through finishFlowWithFailure, and
 * callbackMethodAlreadyCalled lets only the first result reach the caller.
 */
package com.lorvarex.sdk.api.flow;

import static android.app.Activity.RESULT_CANCELED;
import static android.app.Activity.RESULT_OK;
import static android.content.Intent.FLAG_ACTIVITY_NEW_TASK;
import static com.lorvarex.sdk.api.ErrorCodes.DOCUMENT_CAPTURING_TIMEOUT;
import static com.lorvarex.sdk.api.ErrorCodes.ECHIP_SKIP;
import static com.lorvarex.sdk.api.ErrorCodes.EXCEPTION_NO_CONNECTIVITY;
import static com.lorvarex.sdk.api.ErrorCodes.FAILED_TO_SUBMIT_FACE_END;
import static com.lorvarex.sdk.api.ErrorCodes.GEOLOCATION_REFUSED_BY_USER;
import static com.lorvarex.sdk.api.ErrorCodes.INTERNAL_ERROR;
import static com.lorvarex.sdk.api.ErrorCodes.TRANSACTION_CANCELED_BY_USER;
import static com.lorvarex.sdk.api.ErrorCodes.UNAUTHORIZED;

import a.a.a.a.DeviceInfo;
import a.a.a.a.a.FaceTransitionListener;
import a.a.a.a.a.FinishTransitionListener;
import a.a.a.a.a.TransitionViewListener;
import a.a.a.a.c.TransitionContinueType;
import a.a.a.b.d.MrzReader;
import a.a.a.c.a.EChipMrzParser;
import a.a.a.c.a.a.EChipEvent;
import a.a.a.c.c.a.ValidationException;
import a.a.a.d.b.FailureInfo;
import a.a.a.d.b.MetaData;
import a.a.a.d.b.MetaDataBuilder;
import a.a.a.d.b.MetaDataConfig;
import a.a.a.e.BarcodeDataMapper;
import a.a.a.e.ConnectManager;
import a.a.a.e.EChipDataMapper;
import a.a.a.e.ImageFileUtils;
import a.a.a.e.Logger;
import a.a.a.e.MrzParser;
import a.a.a.e.SdkPreferences;
import a.a.a.e.HostUrlUtils;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.lorvarex.sdk.activity.DocuCaptureActivity;
import com.lorvarex.sdk.activity.EChipActivity;
import com.lorvarex.sdk.activity.transitions.FinishTransitionViewActivity;
import com.lorvarex.sdk.activity.transitions.TransitionViewActivity;
import com.lorvarex.sdk.api.ApiCallback;
import com.lorvarex.sdk.api.ErrorCodes;
import com.lorvarex.sdk.api.LorvarexApi;
import com.lorvarex.sdk.api.core.Api;
import com.lorvarex.sdk.api.core.TransactionManager;
import com.lorvarex.sdk.api.flow.enums.BarcodeLocation;
import com.lorvarex.sdk.api.flow.enums.DocumentShape;
import com.lorvarex.sdk.api.flow.enums.DocumentSide;
import com.lorvarex.sdk.api.flow.enums.FaceLocation;
import com.lorvarex.sdk.api.flow.enums.MrzLocation;
import com.lorvarex.sdk.api.flow.enums.TransactionType;
import com.lorvarex.sdk.api.flow.model.AbstractFlowResponse;
import com.lorvarex.sdk.api.flow.model.BarcodeData;
import com.lorvarex.sdk.api.flow.model.BaseLorvarexFlowRequest;
import com.lorvarex.sdk.api.flow.model.Credentials;
import com.lorvarex.sdk.api.flow.model.DocumentConfiguration;
import com.lorvarex.sdk.api.flow.model.FlowConfiguration;
import com.lorvarex.sdk.api.flow.model.FlowFailureResponse;
import com.lorvarex.sdk.api.flow.model.Mrz;
import com.lorvarex.sdk.api.flow.model.SessionTokenCredentials;
import com.lorvarex.sdk.api.flow.view.ViewConfiguration;
import com.lorvarex.sdk.api.flow.view.configuration.enums.DocumentConfigurationSide;
import com.lorvarex.sdk.api.model.AdditionalCapturingDetails;
import com.lorvarex.sdk.api.model.BarcodeDetails;
import com.lorvarex.sdk.api.model.BarcodeDetailsResponse;
import com.lorvarex.sdk.api.model.CancelTransactionDetails;
import com.lorvarex.sdk.api.model.CancelTransactionResponse;
import com.lorvarex.sdk.api.model.ConfigurationDetails;
import com.lorvarex.sdk.api.model.DocumentConfigurationImages;
import com.lorvarex.sdk.api.model.DocumentDetails;
import com.lorvarex.sdk.api.model.DocumentDetailsResponse;
import com.lorvarex.sdk.api.model.EChipDetailsResponse;
import com.lorvarex.sdk.api.model.EChipFaceDetails;
import com.lorvarex.sdk.api.model.EChipFaceDetailsResponse;
import com.lorvarex.sdk.api.model.IntegrityDetails;
import com.lorvarex.sdk.api.model.TransactionDetails;
import com.lorvarex.sdk.api.model.TransactionDetailsResponse;
import com.lorvarex.sdk.api.model.base.BaseDetails;
import com.lorvarex.sdk.echip.module.readerapp.data.BACSpecDO;
import com.lorvarex.sdk.exceptions.FileEncodeDecodeException;
import com.lorvarex.sdk.model.DocumentData;
import com.lorvarex.sdk.model.EChipData;
import com.lorvarex.sdk.model.ExtendedBarcodeDataModel;
import com.lorvarex.sdk.model.Transaction;

import java.util.ArrayList;
import java.util.List;

import org.opencv.android.Utils;
import org.opencv.core.Mat;

/**
 * Simple flow implementation.
 */
public abstract class SimpleFlow implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener, LocationListener {

    public static final Logger LOG = new Logger(SimpleFlow.class);

    /**
     * Request codes that ActivityResultListenerImpl compares against to pick a handler, so each
     * must differ from the others.
     */
    public static final int REQUEST_CODE_FACE = 0x111;
    public static final int REQUEST_CODE_DOCUMENT = 0x112;
    public static final int REQUEST_CODE_ECHIP = 0x113;
    public static final int REQUEST_CODE_GEOLOCATION_PERMISSIONS = 0x115;
    public static final int REQUEST_CODE_TRANSITION = 0x116;
    public static final int REQUEST_CODE_ENROLMENT = 0x117;
    public static final int REQUEST_CODE_FINISH = 0x118;
    /**
     * Values of the stored geolocation mode and of the geolocation screen result. REJECT_LOCATION
     * also counts as a refusal in executeGeolocationResult, and the location client is contacted
     * only in ALLOW_LOCATION or REJECT_LOCATION_SETTINGS mode.
     */
    public static final int ALLOW_LOCATION = 0x1;
    public static final int REJECT_LOCATION = 0x0;
    public static final int REJECT_LOCATION_SETTINGS = 0x2;
    /**
     * Milliseconds executeGeolocationResult waits before newTransaction runs again.
     */
    public static final int NEW_TRANSACTION_DELAY = 400;
    /**
     * Minimum time in milliseconds that submitDocument keeps the progress shown after the
     * submission starts.
     */
    public static final int ONE_SECOND_DELAY = 1000;
    /**
     * Stored geolocation mode meaning that no geolocation choice applies. createMetaData then
     * reports location as disabled and not declined, and isDefaultGeolocationState compares the
     * mode with the same literal -1.
     */
    public static final int GEOLOCATION_NOT_REQUIRED = -1;
    public static final int GEOLOCATION_DEFAULT_VALUE = -1;
    /**
     * Interval for location updates, and also the time geolocationTimer waits for a first fix
     * before going on without one: 10000 ms, or 10 seconds.
     */
    public static final long LOCATION_INTERVAL = 10000;
    /**
     * Location updates arrive at most once per 1000 ms.
     */
    public static final long LOCATION_FASTEST_INTERVAL = 1000;

    /**
     * newTransaction sets this to true just before connecting the location client. onConnected,
     * onLocationChanged and onConnectionFailed continue the transaction only while it is true, so
     * a reconnect from onConnectionSuspended alone doesn't start one.
     */
    public boolean allowNewTransaction = false;
    /**
     * executeGeolocationResult clears this, so once the user has answered the geolocation screen,
     * isPermissionsRequired stops sending a REJECT_LOCATION mode with working location back to
     * that screen.
     */
    public boolean verifyGeolocationPermissions = true;
    /**
     * Result code that face and enrolment screens return to open the finish screen. It differs
     * from RESULT_OK (-1) and RESULT_CANCELED (0), so the three branches never collide.
     */
    public static final int KEY_FACE_SUBMISSION = 0x2;

    /**
     * Taken from the "feature" extra of each document capture result and sent as-is by
     * submitIntegrity.
     */
    public String integrityFeatures;
    /**
     * Parsed and raw MRZ text, written on a background thread by ReadMrzAsyncTask or
     * MrzExtractTask.
     */
    public Mrz mrz;
    public String rawMrz;

    /**
     * Shared holder of the current transaction. updateFlowStatus appends one DocumentData per
     * document to it, and getCurrentDocumentData reads the last one.
     */
    public TransactionManager transactionManager = TransactionManager.getInstance();
    /**
     * One checklist per document configuration, built by prepareFlowCheckList and indexed by
     * currentDocumentNumber. It is empty for flows that come without documents.
     */
    public List<FlowCheckList> flowCheckLists = new ArrayList<>();
    /**
     * Set from the "faceMatchSucceeded" extra in executeFaceResult and cancelFaceResult before
     * finishFlowSuccess runs.
     */
    public boolean isFaceMatchSucceeded = false;
    /**
     * Front, back and eChip face images of the document being handled. updateFlowStatus clears
     * them when it moves to a new document, and finishFlow clears them at the end.
     */
    public DocumentConfigurationImages currentImages = new DocumentConfigurationImages();
    /**
     * Built in the constructor but connected only on demand. mLastLocation holds the last fix,
     * which createMetaData copies into the transaction metadata.
     */
    public GoogleApiClient mGoogleApiClient;
    public Location mLastLocation;
    public ActivityResultListenerImpl activityResultListener = new ActivityResultListenerImpl();
    public Context context;
    /**
     * Taken from the enrolment screen's result extra just before finishFlowSuccess.
     */
    public String enrolmentResult;

    public LorvarexApi api;

    /**
     * WAITING_FOR_START until submit, RUNNING after it, FINISHED once finishFlow has run.
     */
    public FlowStatus currentStatus = FlowStatus.WAITING_FOR_START;

    public FlowConfiguration flowConfiguration;
    public List<DocumentConfiguration> documentConfigurations;
    public TransactionType transactionType;
    public String consumerReference;
    public String transactionReference;
    public String transactionId;

    /**
     * Transition screens attach these through the setters and detach them through the remove
     * methods, so any of them may be null. hideProgress and closeTransitions check each one.
     */
    public FaceTransitionListener faceTransitionScreenListener;
    public TransitionViewListener transitionViewListener;
    public FinishTransitionListener finishTransitionScreenListener;
    public LorvarexFlowCallback flowCallback;
    public SessionTokenCredentials credentials;

    public SdkPreferences sdkPreferences = SdkPreferences.getInstance();
    public DocumentConfiguration currentDocumentConfiguration;
    public ConnectManager connectManager;
    /**
     * Lets only the first of sendFailedResult or sendSuccessResult reach flowCallback; any later
     * result is dropped.
     */
    public boolean callbackMethodAlreadyCalled = false;
    /**
     * Recapture count from the last document capture result, sent with the next document
     * submission.
     */
    public int documentRecaptureCount = 0;
    /**
     * MRZ location given to the last getAdditionalCapturingDetails call. executeDocumentResult
     * uses it to decide whether the side just captured leads to an eChip read.
     */
    public MrzLocation currentMrzLocation;
    /**
     * Starts at -1 and updateFlowStatus increments it before first use, so after submitTransaction
     * succeeds it is 0. Until then getCurrentChecklist would fail.
     */
    public int currentDocumentNumber = -1;

    /**
     * Tied to the main looper, so the geolocation timer and the delayed retries run on the UI
     * thread whichever thread built the flow.
     */
    public Handler handler;

    /**
     * Next-step hook called after captures, submissions and MRZ reads finish; the implementation
     * decides what runs next.
     */
    public abstract void continueFlow();

    /**
     * Success hook, reached from face and enrolment results and from updateFlowStatus after the
     * last document.
     */
    public abstract void finishFlowSuccess();

    @Override
    public void onLocationChanged(final Location location) {
        // A fix arrived, so the timeout from onConnected must not also resume the flow. The client
        // is disconnected later in getTransactionParameters.
        handler.removeCallbacks(geolocationTimer);
        mLastLocation = location;
        if (allowNewTransaction) {
            newTransaction();
        }
    }

    /**
     * Creates the location client and a main-looper handler up front. The client is connected only
     * later, by newTransaction or onConnectionSuspended.
     */
    public SimpleFlow(final Context context) {
        this.context = context;
        api = Api.getInstance(context);
        connectManager = ConnectManager.getInstance();
        buildGoogleApiClient();
        handler = new Handler(context.getMainLooper());
    }

    /**
     * Starts the new transaction again after the geolocation permissions result.
     */
    private void retryNewTransaction() {
        newTransaction();
    }

    /**
     * Registers this flow for connection and failure callbacks and adds only the fused location
     * API.
     */
    private synchronized void buildGoogleApiClient() {
        mGoogleApiClient = new GoogleApiClient.Builder(context).addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this).addApi(LocationServices.API).build();
    }

    @Override
    public void onConnected(final Bundle bundle) {
        Location location = null;
        // Any exception from the location call, such as a missing permission, leaves the location
        // null, so the code falls through to requesting updates.
        try {
            location = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
        } catch (final Exception ignored) {
            // last known location stays unknown
        }
        mLastLocation = location;
        LOG.info("Connected to location service successfully " + mLastLocation);
        // With no cached fix, asks for high-accuracy updates and arms geolocationTimer for the
        // same 10 s. Whichever comes first resumes the flow: the first update through
        // onLocationChanged, or the timeout through startTransactionWithoutGeoData.
        if (mLastLocation == null) {
            LocationRequest locationRequest = LocationRequest.create()
                    .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
                    .setInterval(LOCATION_INTERVAL)
                    .setFastestInterval(LOCATION_FASTEST_INTERVAL);
            // Updates are delivered on the looper of the thread running onConnected.
            LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, locationRequest, this, Looper.myLooper());
            handler.postDelayed(geolocationTimer, LOCATION_INTERVAL);
        } else if (allowNewTransaction) {
            newTransaction();
        }
    }

    @Override
    public void onConnectionFailed(final ConnectionResult connectionResult) {
        LOG.info("Connection to location service failed: ConnectionResult.getErrorCode() = " + connectionResult.getErrorCode());
        // An outdated Google Play services ends the flow even when no transaction is waiting.
        // Other failures matter only while allowNewTransaction is set.
        if (connectionResult.getErrorCode() == ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED) {
            // Google Play services have to be updated
            finishFlowWithFailure(new FailureInfo(ErrorCodes.GOOGLE_SERVICES_OUT_OF_DATE.getCode()));
        } else if (allowNewTransaction) {
            // Location service is unavailable: carry on without coordinates unless they are required.
            if (flowConfiguration.isGeoLocationRequired() && mLastLocation == null) {
                finishFlowWithFailure(GEOLOCATION_REFUSED_BY_USER);
            } else {
                // Submits with whatever mLastLocation holds, which may be nothing.
                submitTransaction(getTransactionParameters());
            }
        }
    }

    @Override
    public void onConnectionSuspended(final int i) {
        LOG.info("Connection suspended");
        // Reconnects at once. onConnected then runs again and either continues or requests
        // updates.
        mGoogleApiClient.connect();
    }

    /**
     * Creates transaction parameters and disconnects from the location service.
     * @return returns built TransactionDetails
     */
    private TransactionDetails getTransactionParameters() {
        TransactionDetails transactionDetails = new TransactionDetails();
        transactionDetails.setConsumerReference(consumerReference);
        transactionDetails.setTransactionReference(transactionReference);
        transactionDetails.setTransactionType(transactionType);
        transactionDetails.setDocumentConfigurationList(documentConfigurations);
        transactionDetails.setMetaData(createMetaData());
        // The location has already been copied into the metadata above, so the client is closed
        // here. Any later newTransaction has to reconnect.
        if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
            mGoogleApiClient.disconnect();
        }
        return transactionDetails;
    }

    /**
     * Coordinates reach the builder only when a fix is known. MetaData includes the builder only
     * if both coordinates differ from -1, which this check treats as unset. In
     * GEOLOCATION_NOT_REQUIRED mode the metadata reports location disabled and not declined,
     * whatever the device state. Example: mode REJECT_LOCATION (0) with a fix sets
     * permissionsDeclined to true and includes the coordinates.
     */
    private MetaData createMetaData() {
        MetaDataBuilder metaDataBuilder = new MetaDataBuilder();

        if (mLastLocation != null) {
            metaDataBuilder.setLatitude(mLastLocation.getLatitude());
            metaDataBuilder.setLongitude(mLastLocation.getLongitude());
        }

        MetaData metaDataModel;
        if (sdkPreferences.getGeolocationMode() != GEOLOCATION_NOT_REQUIRED) {
            boolean permissionsDeclined = sdkPreferences.getGeolocationMode() == GEOLOCATION_NOT_REQUIRED
                    || sdkPreferences.getGeolocationMode() == REJECT_LOCATION;
            boolean isLatAndLonValid = metaDataBuilder.getLatitude() != -1d && metaDataBuilder.getLongitude() != -1d;
            metaDataModel = isLatAndLonValid ? new MetaData(new MetaDataConfig(DeviceInfo.getDeviceInfo(),
                    ConnectManager.isLocationEnabled(context), permissionsDeclined), metaDataBuilder)
                    : new MetaData(new MetaDataConfig(DeviceInfo.getDeviceInfo(),
                    ConnectManager.isLocationEnabled(context), permissionsDeclined));
        } else {
            metaDataModel = new MetaData(new MetaDataConfig(DeviceInfo.getDeviceInfo(), false, false));
        }
        return metaDataModel;
    }

    /**
     * The bitmap goes to the first side not yet captured: the front first, then the back only for
     * two-sided documents. When both are captured, or the back isn't needed, the bitmap is not
     * stored.
     */
    public void onPictureCaptured(final Bitmap bitmap) {
        if (!getFlowTrigger().isFrontCaptured()) {
            currentImages.setFrontSideImage(bitmap);
            getFlowTrigger().frontCaptured();
        } else if (!getFlowTrigger().isBackCaptured() && isBackSideRequired()) {
            currentImages.setBackSideImage(bitmap);
            getFlowTrigger().backCaptured();
        }
    }

    /**
     * Marks sides saved in the same order as onPictureCaptured. executeDocumentResult reads the
     * saved flags to choose the next screen before calling this.
     */
    public void onPictureSaved() {
        if (!getFlowTrigger().isFrontSaved()) {
            getFlowTrigger().frontSaved();
        } else if (!getFlowTrigger().isBackSaved() && isBackSideRequired()) {
            getFlowTrigger().backSaved();
        }
    }

    private void onBarcodeDataCaptured(final ExtendedBarcodeDataModel barcodeData) {
        // A null extra means the capture found no barcode, so the trigger is not marked.
        if (barcodeData == null) {
            return;
        }
        LOG.info("Barcode data received");
        getFlowTrigger().barcodeCaptured();
        // The list is created on the first barcode of a document; later barcodes are appended, so
        // one document can hold several.
        if (getCurrentDocumentData().getBarcodes() == null) {
            ArrayList<ExtendedBarcodeDataModel> barcodesData = new ArrayList<>();
            barcodesData.add(barcodeData);
            getCurrentDocumentData().setBarcodes(barcodesData);
        } else {
            getCurrentDocumentData().getBarcodes().add(barcodeData);
        }
    }

    /**
     * Creates new transaction once the geolocation requirements are satisfied.
     * Asks for geolocation permissions or connects to the location service first when needed.
     */
    private void newTransaction() {
        LOG.info("Called new transaction");
        // Required geolocation that the preferences don't allow is handled as a refusal.
        // executeGeolocationResult then ends the flow with GEOLOCATION_REFUSED_BY_USER.
        if (flowConfiguration.isGeoLocationRequired() && !sdkPreferences.isGeolocationAllowed()) {
            executeGeolocationResult(REJECT_LOCATION);
        } else if (isPermissionsRequired()) {
            if (transactionType == TransactionType.INSTASURE) {
                faceTransitionScreenListener.show();
            } else {
                transitionViewListener.show();
            }
        } else {
            if (needToConnectToGoogleApi()) {
                // Must be set before connect, because the location callbacks that read it can
                // arrive any time afterwards.
                allowNewTransaction = true;
                mGoogleApiClient.connect();
            } else {
                // Either the client is already connected or location can't be used, so the
                // transaction is submitted now with whatever fix is cached.
                submitTransaction(getTransactionParameters());
            }
        }
    }

    /**
     * True when the runtime permission is granted and device location is switched on.
     */
    private boolean isGeolocationReady() {
        return isNativeGeolocationServiceAllowed() && ConnectManager.isLocationEnabled(context);
    }

    /**
     * Example: allowed, mode ALLOW_LOCATION, permission granted, location on and client
     * disconnected gives true. If the client is already connected it gives false, and
     * newTransaction submits directly.
     */
    private boolean needToConnectToGoogleApi() {
        return sdkPreferences.isGeolocationAllowed()
                && ConnectManager.isLocationEnabled(context)
                && isNativeGeolocationServiceAllowed()
                && (sdkPreferences.getGeolocationMode() == ALLOW_LOCATION
                        || sdkPreferences.getGeolocationMode() == REJECT_LOCATION_SETTINGS)
                && !mGoogleApiClient.isConnected();
    }

    private boolean isNativeGeolocationServiceAllowed() {
        // Runtime permission checks exist only from API 23 (M). Below that, install-time
        // permissions count as granted.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                || context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * The stored mode permits location (ALLOW_LOCATION or REJECT_LOCATION_SETTINGS) and device
     * location is on.
     */
    private boolean isDefaultGeolocationSettingsEnabled() {
        return (sdkPreferences.getGeolocationMode() == ALLOW_LOCATION
                | sdkPreferences.getGeolocationMode() == REJECT_LOCATION_SETTINGS)
                && ConnectManager.isLocationEnabled(context);
    }

    private boolean isLocationPermissionsEnabled() {
        return isDefaultGeolocationSettingsEnabled() && isNativeGeolocationServiceAllowed();
    }

    /**
     * Three cases lead to the geolocation screen. First, a REJECT_LOCATION mode while location
     * actually works, only until the user has answered once. Second, the default state from
     * isDefaultGeolocationState. Third, a required flow whose mode, device setting or permission
     * isn't in place. Example: a required flow with mode ALLOW_LOCATION and device location off
     * meets the third case.
     */
    private boolean isPermissionsRequired() {
        boolean defaultGeolocationSettingsEnabled = verifyGeolocationPermissions &&
                sdkPreferences.getGeolocationMode() == REJECT_LOCATION && isGeolocationReady();
        boolean requiredGeolocationButNotEnabled = flowConfiguration.isGeoLocationRequired() &&
                !isLocationPermissionsEnabled();
        return defaultGeolocationSettingsEnabled || isDefaultGeolocationState() || requiredGeolocationButNotEnabled;
    }

    /**
     * Optional-geolocation flow, preferences allow geolocation, and no choice stored yet (mode
     * -1).
     */
    private boolean isDefaultGeolocationState() {
        return !flowConfiguration.isGeoLocationRequired() && sdkPreferences.isGeolocationAllowed() &&
                sdkPreferences.getGeolocationMode() == -1;
    }

    /**
     * A single final instance, so that onLocationChanged can remove exactly the Runnable that
     * onConnected posted.
     */
    public final Runnable geolocationTimer = () -> startTransactionWithoutGeoData();

    /**
     * Runs LOCATION_INTERVAL after onConnected found no cached fix and no update came in.
     */
    private void startTransactionWithoutGeoData() {
        // stop waiting for location updates
        LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
        // Still no fix, so a flow that requires geolocation ends here.
        if (flowConfiguration.isGeoLocationRequired() && mLastLocation == null) {
            finishFlowWithFailure(GEOLOCATION_REFUSED_BY_USER);
        } else {
            // If the earlier checks pass again, the still-connected client makes
            // needToConnectToGoogleApi false, and the transaction is submitted without
            // coordinates.
            newTransaction();
        }
    }

    /**
     * Get context for flow.
     * @return context of the flow
     */
    public Context getContext() {
        return context;
    }

    /**
     * Set transitions listener to the view.
     * @param transitionViewListener listener of the transition view
     */
    public void setTransitionViewListener(final TransitionViewListener transitionViewListener) {
        LOG.info("Received view transition listener");
        this.transitionViewListener = transitionViewListener;
        // A screen that attaches after finishFlow has missed the final hideProgress, so it gets
        // that update now.
        if (isFlowFinished()) {
            LOG.info("Finish view transition screen created after flow was finished");
            hideProgress();
        }
    }

    /**
     * Set transitions listener to the view.
     * @param finishTransitionScreenListener listener of the finish transition view
     */
    public void setFinishTransitionListener(final FinishTransitionListener finishTransitionScreenListener) {
        LOG.info("Received finish transition listener");
        this.finishTransitionScreenListener = finishTransitionScreenListener;
        // Same late-attach update as for the transition view listener.
        if (isFlowFinished()) {
            LOG.info("Finish transition screen created after flow was finished");
            hideProgress();
        }
    }

    /**
     * Set transitions listener to the view.
     * @param faceTransitionScreenListener listener of the face transition view
     */
    public void setFaceTransitionListener(final FaceTransitionListener faceTransitionScreenListener) {
        LOG.info("Received face transition listener");
        this.faceTransitionScreenListener = faceTransitionScreenListener;
        // Same late-attach update as for the transition view listener.
        if (isFlowFinished()) {
            LOG.info("Finish face transition screen created after flow was finished");
            hideProgress();
        }
    }

    /**
     * Detaches the transition view listener.
     */
    public void removeTransitionViewListener() {
        // After detaching, hideProgress and closeTransitions skip this screen.
        this.transitionViewListener = null;
    }

    /**
     * Detaches the finish transition view listener.
     */
    public void removeFinishTransitionListener() {
        this.finishTransitionScreenListener = null;
    }

    /**
     * Detaches the face transition view listener.
     */
    public void removeFaceTransitionListener() {
        this.faceTransitionScreenListener = null;
    }

    /**
     * Delivers the failure to the flow callback if no result was delivered yet.
     * @param flowFailureResponse to be delivered
     */
    public void sendFailedResult(final FlowFailureResponse flowFailureResponse) {
        if (!callbackMethodAlreadyCalled) {
            // The flag is set before calling out, so a result triggered from inside the callback
            // is not delivered a second time.
            callbackMethodAlreadyCalled = true;
            flowCallback.onFailure(flowFailureResponse);
        }
    }

    /**
     * Delivers the result to the flow callback if no result was delivered yet.
     * @param response final response
     */
    public void sendSuccessResult(final AbstractFlowResponse response) {
        if (!callbackMethodAlreadyCalled) {
            // Flag set first for the same reason as in sendFailedResult.
            callbackMethodAlreadyCalled = true;
            flowCallback.onSuccess(response);
        }
    }

    /**
     * Returns activity result listener which could be used in ui classes
     * @return attached to flow activity result listener
     */
    public ActivityResultListener getActivityResultListener() {
        return activityResultListener;
    }

    /**
     * Finishes the flow: updates and closes attached views, clears flow data
     * and marks the flow as finished.
     */
    public void finishFlow() {
        LOG.info("Flow finished");
        // Attached screens get their final update before closeTransitions closes the finish and
        // face screens. The caller's callback is not called here; finishFlowWithFailure and the
        // success paths do that.
        hideProgress();
        closeTransitions();
        // Clears the view configurations that submit stored in the shared Config.
        Config.getInstance().clearData();
        currentStatus = FlowStatus.FINISHED;
        currentImages.clearData();
        connectManager.release();
    }

    /**
     * Determines if flow finished or not
     * @return true or false
     */
    public boolean isFlowFinished() {
        return currentStatus == FlowStatus.FINISHED;
    }

    /**
     * Checks connectivity, shows the first screen for the transaction type and then fetches
     * configuration, whose success leads to newTransaction. ENROLMENT returns after opening the
     * face screen without fetching configuration, and any other type does nothing.
     */
    private void startTransaction() {
        if (!connectManager.isConnected()) {
            LOG.info("Unable to start transaction. No internet connection!");
            finishFlowWithFailure(EXCEPTION_NO_CONNECTIVITY);
            return;
        }
        LOG.info("Transaction has started.");
        switch (transactionType) {
            case INSTASURE:
                // INSTASURE opens the face screen with progress shown while the transaction is
                // created.
                showFaceTransition(true);
                break;
            case ENROLMENT:
                showFaceTransition(false);
                return;
            case DOCUSURE:
            case VERISURE:
                // Document flows open the front-side transition screen of document 0.
                showProgress(0, DocumentConfigurationSide.FRONT);
                break;
            default:
                return;
        }
        getConfiguration();
    }

    /**
     * Every document needs a front capture. An MRZ read is required only when the document has no
     * eChip, because with an eChip MrzExtractTask reads the MRZ as part of the eChip step.
     * Example: an eChip document with its MRZ on the back gets mrzReadRequired false.
     */
    private void prepareFlowTrigger(final DocumentConfiguration documentConfiguration,
                                    final FlowCheckListTrigger flowTrigger) {
        flowTrigger.setFrontCaptureRequired(true);
        flowTrigger.setBothSides(documentConfiguration.isBothSides());
        flowTrigger.setEChipCaptureRequired(documentConfiguration.isEchipPresence());
        flowTrigger.setMrzReadRequired(!documentConfiguration.isEchipPresence()
                && documentConfiguration.getMrzLocation() != MrzLocation.NO);
    }

    /**
     * Uses the failure's own message, or else the localized description that
     * ErrorCodes.findErrorCodeByCode gives for its code. The callback gets the failure before
     * finishFlow tears the flow down.
     */
    private void finishFlowWithFailure(final FailureInfo failureInfo) {
        FlowFailureResponse flowFailureResponse = new FlowFailureResponse();
        flowFailureResponse.setFailureCode(failureInfo.getCode());
        String errorMessage = failureInfo.getMessage() != null ? failureInfo.getMessage() :
                context.getResources().getString(ErrorCodes.findErrorCodeByCode(failureInfo.getCode())
                        .getDescriptionResId());
        flowFailureResponse.setFailureMsg(errorMessage);
        sendFailedResult(flowFailureResponse);
        finishFlow();
    }

    /**
     * Builds the message from resources. Unlike the FailureInfo overload, it also dismisses the
     * transition view when one is attached.
     */
    private void finishFlowWithFailure(final ErrorCodes errorCode) {
        FailureInfo failureInfo = new FailureInfo(errorCode.getCode(), context.getResources()
                .getString(errorCode.getDescriptionResId()));
        finishFlowWithFailure(failureInfo);
        if (transitionViewListener != null) {
            transitionViewListener.dismiss();
        }
    }

    /**
     * Acts only on the two cancel extras, which map to a connectivity error or an internal error.
     * Other results from the finish screen are ignored here.
     */
    private void executeFinishResult(final int resultCode, final Intent data) {
        //interrupting error
        if (resultCode == RESULT_CANCELED
                && data.getBooleanExtra("com.lorvarex.sdk.EXTRA_FINISH_OFFLINE_TRANSACTION", false)) {
            finishFlowWithFailure(new FailureInfo(EXCEPTION_NO_CONNECTIVITY.getCode()));
        }
        //invalid flow used, stop executing
        else if (resultCode == RESULT_CANCELED && data.getBooleanExtra("com.lorvarex.sdk.EXTRA_INCORRECT_FLOW", false)) {
            finishFlowWithFailure(new FailureInfo(INTERNAL_ERROR.getCode()));
        }
    }

    /**
     * RESULT_OK needs connectivity before success, and stores the enrolment result string for
     * finishFlowSuccess. A cancel carries its own code, INTERNAL_ERROR by default, and its own
     * message.
     */
    private void executeEnrolmentResult(final int resultCode, final Intent data) {
        if (resultCode == RESULT_OK) {
            if (!connectManager.isConnected()) {
                finishFlowWithFailure(new FailureInfo(EXCEPTION_NO_CONNECTIVITY.getCode()));
            } else {
                enrolmentResult = data.getStringExtra("com.lorvarex.sdk.EXTRA_ENROLMENT_RESULT");
                finishFlowSuccess();
            }
        } else if (resultCode == RESULT_CANCELED) {
            int errorCode = data.getIntExtra("errorCode", INTERNAL_ERROR.getCode());
            String message = data.getStringExtra("errorMessage");
            finishFlowWithFailure(new FailureInfo(errorCode, message));
        } else if (resultCode == KEY_FACE_SUBMISSION) {
            showFinishTransition();
        }
    }

    /**
     * Handles the geolocation screen's answer, and newTransaction also calls it directly with
     * REJECT_LOCATION. The verification flag is cleared first, so the retried newTransaction
     * doesn't ask again for the REJECT_LOCATION case. A refusal on a required flow ends it;
     * anything else retries after 400 ms.
     */
    private void executeGeolocationResult(final int resultCode) {
        verifyGeolocationPermissions = false;
        if (resultCode == REJECT_LOCATION && flowConfiguration.isGeoLocationRequired()) {
            finishFlowWithFailure(ErrorCodes.GEOLOCATION_REFUSED_BY_USER);
        } else  {
            handler.postDelayed(() -> retryNewTransaction(), NEW_TRANSACTION_DELAY);
        }
    }

    /**
     * Continues document flows after the transition screen; InstaSure and enrolment flows are not continued here.
     */
    private void executeTransitionResult(final int resultCode, final Intent data) {
        if (resultCode == RESULT_OK) {
            if (transactionType == TransactionType.INSTASURE || transactionType == TransactionType.ENROLMENT) {
                return;
            }
            // A VERISURE transition marked as finishing stops here without continuing.
            if (transactionType == TransactionType.VERISURE
                    && data.getBooleanExtra("com.lorvarex.sdk.EXTRA_FINISHING_FLOW", false)) {
                return;
            }
            continueFlow();
        } else if (resultCode == RESULT_CANCELED) {
            // A cancelled transition ends the flow without sending a failure to the callback.
            finishFlow();
        }
    }

    /**
     * RESULT_OK stores the match flag and reports success when online. A cancel with extras goes
     * to cancelFaceResult; a cancel without extras finishes without any callback.
     */
    private void executeFaceResult(final int resultCode, final Intent data) {
        if (resultCode == RESULT_OK) {
            isFaceMatchSucceeded = data.getBooleanExtra("faceMatchSucceeded", false);
            LOG.info("KEY_MATCH_SUCCEEDED = " + isFaceMatchSucceeded);
            if (!connectManager.isConnected()) {
                finishFlowWithFailure(new FailureInfo(EXCEPTION_NO_CONNECTIVITY.getCode()));
            } else {
                finishFlowSuccess();
            }
        } else if (resultCode == RESULT_CANCELED) {
            if (data != null && data.getExtras() != null) {
                cancelFaceResult(data);
            } else {
                finishFlow();
            }
        } else if (resultCode == KEY_FACE_SUBMISSION) {
            showFinishTransition();
        }
    }

    /**
     * For INSTASURE, FAILED_TO_SUBMIT_FACE_END still counts as success, using the match flag the
     * result carries; for other types it is reported as a connectivity failure. A user
     * cancellation also tells the backend, without waiting for its answer.
     */
    private void cancelFaceResult(final Intent data) {
        String errorMessage = data.getStringExtra("errorMessage");
        int errorCode = data.getIntExtra("errorCode", INTERNAL_ERROR.getCode());
        LOG.info("Code for face request = " + errorCode + ", message = " + errorMessage);
        FailureInfo failureInfo;
        if (errorCode == FAILED_TO_SUBMIT_FACE_END.getCode()) {
            if (transactionType == TransactionType.INSTASURE) {
                isFaceMatchSucceeded = data.getBooleanExtra("faceMatchSucceeded", false);
                LOG.info("KEY_MATCH_SUCCEEDED = " + isFaceMatchSucceeded);
                finishFlowSuccess();
                return;
            }
            failureInfo = new FailureInfo(EXCEPTION_NO_CONNECTIVITY.getCode());
        } else if (data.getBooleanExtra("TransactionCanceledByUser", false)) {
            cancelTransaction(data.getStringExtra("reason"));
            failureInfo = new FailureInfo(TRANSACTION_CANCELED_BY_USER.getCode());
        } else if (data.getBooleanExtra("com.lorvarex.sdk.EXTRA_FINISH_OFFLINE_TRANSACTION", false)) {
            failureInfo = new FailureInfo(EXCEPTION_NO_CONNECTIVITY.getCode());
        } else {
            failureInfo = new FailureInfo(errorCode, errorMessage);
        }
        finishFlowWithFailure(failureInfo);
    }

    /**
     * Fire-and-forget: neither callback acts on the backend's answer, and the flow ends on the
     * caller's side regardless.
     */
    private void cancelTransaction(final String reason) {
        LOG.info("Start cancel transaction");
        CancelTransactionDetails details = new CancelTransactionDetails();
        details.setTransactionId(transactionId);
        details.setReason(reason);
        api.submit(credentials, details, new ApiCallback<CancelTransactionResponse>() {
            @Override
            public void onSuccess(final CancelTransactionResponse response) {
                // cancellation result is not used
            }

            @Override
            public void onFailure(final FailureInfo failureInfo) {
                // cancellation result is not used
            }
        });
    }

    /**
     * Loads the captured image from the file path in the result, stores it, picks the next
     * transition screen, records the extras, deletes the file and continues. The screen is chosen
     * before onPictureSaved updates the saved flags. Example: on the first front capture
     * frontSaved is still false, so the after-front screen is shown, and only then is the front
     * marked saved.
     */
    private void executeDocumentResult(final int resultCode, final Intent data) {
        if (resultCode == RESULT_OK) {
            LOG.info("Result for document capture received.");
            Bitmap bitmap;
            String imagePath = data.getStringExtra("BUNDLE_IMAGE_PATH");
            try {
                // A file that can't be decoded ends the flow before any capture state changes.
                bitmap = ImageFileUtils.loadBitmap(imagePath);
            } catch (final FileEncodeDecodeException e) {
                finishFlowWithFailure(ErrorCodes.INTERNAL_ERROR);
                return;
            }
            documentRecaptureCount = data.getIntExtra("BUNDLE_IMAGE_RECAPTURE_COUNT", 0);
            onPictureCaptured(bitmap);
            // This side holds the MRZ of an eChip document, so no transition screen is chosen
            // here; captureEChip shows its own MRZ-reading screen.
            if (isReadEChipRequired(currentMrzLocation)) {
                LOG.info("isReadEChipRequired: " + isReadEChipRequired(currentMrzLocation));
                LOG.info("Processing data...");
            } else if (!getFlowTrigger().isFrontSaved()) {
                LOG.info("Show showTransitionAfterFrontCapturing.");
                showTransitionAfterFrontCapturing();
            } else if (!getFlowTrigger().isBackSaved()) {
                LOG.info("Show showTransitionAfterBackCapturing.");
                showTransitionAfterBackCapturing();
            } else {
                // Both sides are already saved, so the flow moves to the next document or to the
                // finish screen.
                LOG.info("Show showProgressSecondary.");
                showProgressSecondary();
            }
            integrityFeatures = data.getStringExtra("feature");
            onPictureSaved();
            // The image is in memory now, so the temporary file is removed.
            ImageFileUtils.deleteFile(imagePath);
            // Copies the configured face location into the current document data.
            setFaceLocation(currentDocumentConfiguration.getFaceLocation());
            onBarcodeDataCaptured((ExtendedBarcodeDataModel) data
                    .getSerializableExtra("com.lorvarex.sdk.EXTRA_BARCODE_DATA"));
            continueFlow();
        } else if (resultCode == RESULT_CANCELED) {
            FailureInfo failureInfo;
            // A back press and a user cancellation both also cancel the transaction on the backend
            // before the flow ends.
            if (data.getBooleanExtra("backPressed", false)) {
                cancelTransaction(data.getStringExtra("reason"));
                failureInfo = new FailureInfo(ErrorCodes.BACK_PRESSED_BY_USER.getCode());
            } else if (data.getBooleanExtra("TransactionCanceledByUser", false)) {
                cancelTransaction(data.getStringExtra("reason"));
                failureInfo = new FailureInfo(TRANSACTION_CANCELED_BY_USER.getCode());
            } else if (data.getBooleanExtra("com.lorvarex.sdk.EXTRA_FINISH_OFFLINE_TRANSACTION", false)) {
                failureInfo = new FailureInfo(EXCEPTION_NO_CONNECTIVITY.getCode());
            } else {
                failureInfo = new FailureInfo(INTERNAL_ERROR.getCode());
            }
            finishFlowWithFailure(failureInfo);
        }
    }

    /**
     * These result codes are eChip events or ErrorCodes values, not only Activity results.
     * DATA_READ marks the chip as read and moves to the next screen without calling continueFlow.
     * IMAGE_DECODED stores the chip's face image and continues. ECHIP_FACE_DECODING_FAILED
     * relaunches the eChip screen, and a capture timeout ends the flow.
     */
    private void executeEChipResult(final int resultCode, final Intent data) {
        if (resultCode == RESULT_CANCELED) {
            executeEChipCancelled(data);
        } else if (resultCode == EChipEvent.DATA_READ.getCode()) {
            getFlowTrigger().eChipCaptured();
            LOG.info("Ignore handling result OK for activityOnResultFinished");
            showTransitionAfterEChip();
        } else if (resultCode == EChipEvent.IMAGE_DECODED.getCode()) {
            LOG.info("Mrz read event occurred");
            Bitmap eChipFaceImage = data.getParcelableExtra("eChipFaceImage");
            currentImages.setEChipImage(eChipFaceImage);
            continueFlow();
        } else if (resultCode == ErrorCodes.ECHIP_FACE_DECODING_FAILED.getCode()) {
            // The relaunch passes the same document number and dates from the result, plus a retry
            // flag, so the same access key is used again.
            Intent intent = EChipActivity.createIntent(getContext());
            intent.setFlags(FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("documentNumber", data.getStringExtra("documentNumber"));
            intent.putExtra("dateOfBirth", data.getStringExtra("dateOfBirth"));
            intent.putExtra("dateOfExpiry", data.getStringExtra("dateOfExpiry"));
            intent.putExtra("documentId", getCurrentDocumentData().getDocumentId());
            intent.putExtra("retryEChipFaceScanning", true);
            context.startActivity(intent);
        } else if (resultCode == EChipEvent.DOCUMENT_CAPTURE_TIMEOUT.getCode()) {
            LOG.info("EChip was not submitted due to timeout");
            finishFlowWithFailure(new FailureInfo(DOCUMENT_CAPTURING_TIMEOUT.getCode()));
        }
    }

    /**
     * Without extras, statusCode stays 0. ECHIP_SKIP drops the eChip requirement and moves to the
     * next screen. ECHIP_NO_VALID_KEY reopens capture of the side that holds the MRZ, since the
     * key is read from it. Any other status returns without continuing.
     */
    private void executeEChipCancelled(final Intent data) {
        String errorMessage = "";
        int statusCode = 0;
        if (data != null && data.getExtras() != null) {
            errorMessage = data.getStringExtra("errorMessage");
            statusCode = data.getIntExtra("statusCode", 0);
        }
        LOG.info(String.format("Returned error message %s", errorMessage));
        if (statusCode == ECHIP_SKIP.getCode()) {
            getFlowTrigger().setEChipCaptureRequired(false);
            showTransitionAfterEChip();
        } else if (statusCode == ErrorCodes.ECHIP_NO_VALID_KEY.getCode()) {
            if (currentDocumentConfiguration.getMrzLocation() == MrzLocation.FRONT) {
                getFlowTrigger().retryFrontCapture();
            } else {
                getFlowTrigger().retryBackCapture();
            }
            hideProgress();
        } else {
            return;
        }
        continueFlow();
    }

    /**
     * Continues with the next document or shows the finish screen after the last one.
     */
    private void showProgressSecondary() {
        // Example: with 3 checklists, documents 0 and 1 continue and document 2 shows the finish
        // screen.
        if (currentDocumentNumber < flowCheckLists.size() - 1) {
            continueFlow();
        } else {
            showFinishTransition();
        }
    }

    public static Intent getDocumentCaptureIntent(final AdditionalCapturingDetails additionalCapturingDetails,
                                                  final Context context,
                                                  final DocumentShape documentShape) {
        Intent intent = DocuCaptureActivity.createIntent(context, additionalCapturingDetails, documentShape);
        // The new-task flag lets the screen start from any Context, including one that is not an
        // Activity.
        intent.setFlags(FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    private void setFaceLocation(final FaceLocation faceLocation) {
        getCurrentDocumentData().setFaceLocation(faceLocation);
    }

    /**
     * Returns null rather than an empty list when no document has barcodes. Documents without
     * barcodes are skipped, so an outer index need not match the document index. Example: barcodes
     * on documents 0 and 2 give a list of two lists.
     */
    public List<List<BarcodeData>> getBarcodeData(final Transaction transaction) {
        List<List<BarcodeData>> barcodesData = null;
        for (DocumentData documentData : transaction.getDocumentDataList()) {
            if (documentData.getBarcodes() != null) {
                if (barcodesData == null) {
                    barcodesData = new ArrayList<>();
                }
                List<BarcodeData> byDocument = new ArrayList<>();
                for (ExtendedBarcodeDataModel barcode : documentData.getBarcodes()) {
                    byDocument.add(BarcodeDataMapper.map(barcode.getRawData(), barcode.getBarcode(), barcode.getSide()));
                }
                barcodesData.add(byDocument);
            }
        }
        return barcodesData;
    }

    /**
     * The last DocumentData added is the current one, because updateFlowStatus appends one per
     * document. When none exists, a new object is returned that is not part of the transaction, so
     * changes to it are not kept.
     */
    private DocumentData getCurrentDocumentData() {
        List<DocumentData> documentDataList = transactionManager.getCurrentTransaction().getDocumentDataList();
        if (!documentDataList.isEmpty()) {
            return documentDataList.get(documentDataList.size() - 1);
        }
        return new DocumentData();
    }

    /**
     * For the back side, MRZ and barcode are looked for on the back and a face is never required.
     */
    public AdditionalCapturingDetails getBackSideAdditionalCapturingDetails() {
        AdditionalCapturingDetails additionalCapturingDetails = getAdditionalCapturingDetails(
                MrzLocation.BACK, BarcodeLocation.BACK, FaceLocation.NO);
        additionalCapturingDetails.setBackSide(true);
        additionalCapturingDetails.setCurrentDocumentIndex(currentDocumentNumber);
        return additionalCapturingDetails;
    }

    /**
     * Besides building the details, this records the MRZ location and sets the current checklist's
     * integrity requirement to faceRequired. A barcode is needed when the configured location
     * matches or is BOTH. Example: a configuration with face FRONT asked for FRONT needs both face
     * and integrity; a back-side call passes NO, so neither is needed.
     */
    public AdditionalCapturingDetails getAdditionalCapturingDetails(final MrzLocation mrzLocation,
                                                                     final BarcodeLocation barcodeLocation,
                                                                     final FaceLocation faceLocation) {
        AdditionalCapturingDetails additionalCapturingDetails = new AdditionalCapturingDetails();
        currentMrzLocation = mrzLocation;
        additionalCapturingDetails.setBarcodeDataRequired(currentDocumentConfiguration.getBarcodeLocation() ==
                barcodeLocation || currentDocumentConfiguration.getBarcodeLocation() == BarcodeLocation.BOTH);
        boolean faceRequired = currentDocumentConfiguration.getFaceLocation() != FaceLocation.NO
                && currentDocumentConfiguration.getFaceLocation() == faceLocation;
        additionalCapturingDetails.setFaceRequired(faceRequired);
        additionalCapturingDetails.setDocumentName(currentDocumentConfiguration.getDocumentName());
        additionalCapturingDetails.setCurrentDocumentIndex(currentDocumentNumber);
        getCurrentChecklist().getFlowTrigger().setIntegrityRequired(faceRequired);
        return additionalCapturingDetails;
    }

    /**
     * Moves to the next document, failing first when offline. submitTransaction calls it with
     * false, which moves the index from -1 to 0. Past the last checklist, or with none at all, the
     * flow finishes and finishFlowSuccess runs. Example: 2 checklists at index 1 moves to 2, and 2
     * ≥ 2 finishes.
     */
    public void updateFlowStatus(final boolean continueAfterUpdate) {
        if (!connectManager.isConnected()) {
            finishFlowWithFailure(EXCEPTION_NO_CONNECTIVITY);
            return;
        }
        currentDocumentNumber++;
        if (flowCheckLists.isEmpty() || currentDocumentNumber >= flowCheckLists.size()) {
            finishFlow();
            finishFlowSuccess();
        } else {
            // Document data is added only when a configuration exists for this index, and the
            // previous document's images are cleared at the same time.
            if (documentConfigurations != null && currentDocumentNumber < documentConfigurations.size()) {
                currentDocumentConfiguration = documentConfigurations.get(currentDocumentNumber);
                addNewDocumentData(currentDocumentConfiguration);
                currentImages.clearData();
            }
            if (continueAfterUpdate) {
                continueFlow();
            }
        }
    }

    /**
     * Transition screen for the given document index and side, which the user continues manually.
     */
    private void showProgress(final int currentDocumentNumberToShow, final DocumentConfigurationSide configurationSide) {
        LOG.info("Showing transition screen. Document index to show is " + currentDocumentNumberToShow
                + " and DocumentConfigurationSide is " + configurationSide);
        Intent intent = new Intent(getContext(), TransitionViewActivity.class);
        intent.putExtra("com.lorvarex.sdk.EXTRA_DOCUMENT_NUMBER_TO_SHOW", currentDocumentNumberToShow);
        intent.putExtra("com.lorvarex.sdk.EXTRA_DOCUMENT_CONFIGURATION_SIDE", configurationSide);
        intent.putExtra("com.lorvarex.sdk.EXTRA_TRANSITION_CONTINUE_TYPE", TransitionContinueType.MANUAL);
        intent.setFlags(FLAG_ACTIVITY_NEW_TASK);
        getContext().startActivity(intent);
    }

    private void showFinishTransition() {
        LOG.info("Showing finish transition screen");
        Intent intent = new Intent(getContext(), FinishTransitionViewActivity.class);
        intent.setFlags(FLAG_ACTIVITY_NEW_TASK);
        getContext().startActivity(intent);
    }

    /**
     * An attached face transition screen is not opened a second time. Otherwise the screen is
     * started by class name with the host URL, token, transaction id, type and consumer reference.
     */
    private void showFaceTransition(final boolean showProgress) {
        LOG.info("Showing face transition screen");
        if (faceTransitionScreenListener != null) {
            LOG.info("Face transition listener not null. Return.");
            return;
        }
        Intent intent = new Intent().setClassName(getContext(), FACE_TRANSITION_ACTIVITY);
        intent.putExtra("hostUrl", credentials.getHostUrl());
        intent.putExtra("com.lorvarex.sdk.EXTRA_TRANSACTION_ID", transactionId);
        intent.putExtra("token", credentials.getToken());
        intent.putExtra("transactionType", transactionType);
        intent.putExtra("com.lorvarex.sdk.EXTRA_CONSUMER_REFERENCE", consumerReference);
        intent.putExtra("com.lorvarex.sdk.EXTRA_FACE_TRANSITION_SHOW_PROGRESS", showProgress);
        intent.setFlags(FLAG_ACTIVITY_NEW_TASK);
        getContext().startActivity(intent);
    }

    /**
     * Close modal views when flow is finished.
     */
    private void closeTransitions() {
        // Only the finish and face screens are closed; hideProgress updates the transition view
        // but nothing closes it here.
        if (finishTransitionScreenListener != null) {
            LOG.info("Close finish transition screen.");
            finishTransitionScreenListener.close();
        }
        if (faceTransitionScreenListener != null) {
            LOG.info("Close face transition screen.");
            faceTransitionScreenListener.close();
        }
    }

    /**
     * Hide progress from all listeners.
     */
    private void hideProgress() {
        // Runs after each step that showed progress, and at finishFlow; every attached screen gets
        // an update.
        LOG.info("Transmitting data finished. Update attached views.");
        if (finishTransitionScreenListener != null) {
            LOG.info("Update finish transition screen.");
            finishTransitionScreenListener.update();
        }
        if (faceTransitionScreenListener != null) {
            LOG.info("Update face transition screen.");
            faceTransitionScreenListener.update(transactionId);
        }
        if (transitionViewListener != null) {
            LOG.info("Update transition screen.");
            transitionViewListener.update();
        }
    }

    /**
     * Returns current checklist with flow data.
     * @return checklist with flow data
     */
    public FlowCheckList getCurrentChecklist() {
        // ArrayList.get throws IndexOutOfBoundsException while currentDocumentNumber is -1 or past
        // the end. Callers need updateFlowStatus to have moved to a valid document first.
        return flowCheckLists.get(currentDocumentNumber);
    }

    /**
     * After an eChip read or skip, the screen depends on which side is not yet saved; with both
     * saved nothing is shown.
     */
    private void showTransitionAfterEChip() {
        if (!getFlowTrigger().isFrontSaved()) {
            LOG.info("Show transition after front capturing.");
            showTransitionAfterFrontCapturing();
        } else if (!getFlowTrigger().isBackSaved()) {
            LOG.info("Show transition after back capturing.");
            showTransitionAfterBackCapturing();
        }
    }

    private void showTransitionAfterFrontCapturing() {
        // If the back side is needed, the back-side screen of the same document opens; otherwise
        // the document is handled as if its back were done.
        if (getCurrentChecklist().isCaptureBackSideRequired()) {
            showProgress(currentDocumentNumber, DocumentConfigurationSide.BACK);
        } else {
            showTransitionAfterBackCapturing();
        }
    }

    private void showTransitionAfterBackCapturing() {
        // With checklists built by prepareFlowCheckList, both lists have the same size. Example
        // with 2 documents: index 0 opens document 1's front screen, and index 1 opens the finish
        // screen.
        if (currentDocumentNumber < documentConfigurations.size() - 1) {
            showProgress(currentDocumentNumber + 1, DocumentConfigurationSide.FRONT);
        } else if (currentDocumentNumber < flowCheckLists.size() - 1) {
            showFaceTransition(true);
        } else {
            showFinishTransition();
        }
    }

    /**
     * Capture document for current side with current additional capturing details.
     * @param additionalCapturingDetails additional capturing details for document
     */
    public void captureDocument(final AdditionalCapturingDetails additionalCapturingDetails) {
        // Uses the shape of the current document configuration for the capture screen.
        Intent intent = getDocumentCaptureIntent(additionalCapturingDetails, getContext(),
                currentDocumentConfiguration.getDocumentShape());
        getContext().startActivity(intent);
    }

    /**
     * True while any eChip or MRZ step is still pending for the current document;
     * isAdditionalDataNeeded exposes it.
     */
    private boolean isEchipRequired(final MrzLocation currentMrzLocation) {
        return isReadEChipRequired(currentMrzLocation) || getCurrentChecklist().isMrzReadRequired()
                || getCurrentChecklist().isSubmitEChipDataRequired()
                || getCurrentChecklist().isSubmitEChipFaceRequired();
    }

    /**
     * An eChip read is pending, and the side being handled is the one whose MRZ gives the chip
     * key.
     */
    private boolean isReadEChipRequired(final MrzLocation currentMrzLocation) {
        return getCurrentChecklist().isCaptureEChipRequired()
                && currentDocumentConfiguration.getMrzLocation() == currentMrzLocation;
    }

    /**
     * A plain MRZ read applies only to documents without a pending eChip capture, and only on the
     * MRZ side.
     */
    private boolean isMrzReadRequired(final MrzLocation currentMrzLocation) {
        return getCurrentChecklist().isMrzReadRequired() && !getCurrentChecklist().isCaptureEChipRequired()
                && currentDocumentConfiguration.getMrzLocation() == currentMrzLocation;
    }

    public FlowCheckListTrigger getFlowTrigger() {
        return getCurrentChecklist().getFlowTrigger();
    }

    public boolean isAdditionalDataNeeded(final MrzLocation currentMrzLocation) {
        return isEchipRequired(currentMrzLocation);
    }

    /**
     * Runs at most one step per call, in this order: MRZ read, eChip capture, eChip data submit,
     * eChip face submit. Each step except the capture marks its trigger before starting, so the
     * next call picks the following step. The capture is marked only when the eChip screen reports
     * DATA_READ.
     */
    public void executeAdditionalDocumentData(final MrzLocation currentMrzLocation) {
        if (isMrzReadRequired(currentMrzLocation)) {
            LOG.info("Continue flow --> read Mrz");
            getFlowTrigger().mrzRead();
            readMrz();
        } else if (isReadEChipRequired(currentMrzLocation)) {
            LOG.info("Continue flow --> capture eChip");
            captureEChip();
        } else if (getCurrentChecklist().isSubmitEChipDataRequired()) {
            LOG.info("Continue flow --> submit eChip data");
            getFlowTrigger().eChipDataSent();
            submitEChipData();
        } else if (getCurrentChecklist().isSubmitEChipFaceRequired()) {
            LOG.info("Continue flow --> submit eChip face");
            getFlowTrigger().eChipFaceSent();
            submitEChipFace();
        }
    }

    public boolean isIntegritySentRequired() {
        return !getCurrentChecklist().getFlowTrigger().isIntegritySent()
                && getCurrentChecklist().getFlowTrigger().isIntegrityRequired();
    }

    private boolean isBackSideRequired() {
        return getFlowTrigger().isBothSides();
    }

    /**
     * Submits document image to backend.
     * Progress is hidden not earlier than one second after the submission started.
     */
    public void submitDocument(final Bitmap bitmap, final DocumentSide documentSide) {
        // Success only updates progress and doesn't call continueFlow. Failures go through
        // handleFailureOnSubmission.
        final long startTime = System.currentTimeMillis();
        LOG.info("Start submitting document");
        DocumentDetails details = new DocumentDetails();
        details.setTransactionId(transactionId);
        details.setImage(bitmap);
        details.setDocumentShape(currentDocumentConfiguration.getDocumentShape());
        details.setDocumentSide(documentSide);
        details.setRecaptureCount(documentRecaptureCount);
        api.submit(credentials, details, new ApiCallback<DocumentDetailsResponse>() {
            @Override
            public void onSuccess(final DocumentDetailsResponse response) {
                LOG.info("Document submitted successful");

                // The full second is added even when part of it has passed. Example: a response
                // after 300 ms hides progress 1000 ms later, while one after 1500 ms hides it at
                // once.
                if (System.currentTimeMillis() - startTime < ONE_SECOND_DELAY) {
                    handler.postDelayed(() -> hideProgressDelayed(), ONE_SECOND_DELAY);
                } else {
                    hideProgress();
                }
            }

            private void hideProgressDelayed() {
                hideProgress();
            }

            @Override
            public void onFailure(final FailureInfo failureInfo) {
                LOG.info("Fail to submit document: " + failureInfo.getMessage());
                handleFailureOnSubmission(failureInfo);
            }
        });
    }

    /**
     * Submits transaction to backend.
     */
    private void submitTransaction(final TransactionDetails transactionDetails) {
        // Success stores the transaction id, moves to document 0 without continuing and updates
        // the progress screen: the face transition for INSTASURE, the transition view otherwise. A
        // null id ends the flow.
        api.submit(credentials, transactionDetails, new ApiCallback<TransactionDetailsResponse>() {

            @Override
            public void onSuccess(final TransactionDetailsResponse response) {
                SimpleFlow.this.transactionId = response.getTransactionId();
                if (SimpleFlow.this.transactionId == null) {
                    finishFlowWithFailure(ErrorCodes.TRANSACTION_ID_IS_NULL);
                } else {
                    updateFlowStatus(false);
                    if (transactionType == TransactionType.INSTASURE) {
                        faceTransitionScreenListener.update(transactionId);
                    } else {
                        transitionViewListener.update();
                    }
                }
            }

            @Override
            public void onFailure(final FailureInfo failureInfo) {
                finishFlowWithFailure(failureInfo);
            }
        });
    }

    /**
     * Submits eChip data to backend.
     */
    public void submitEChipData() {
        // Without eChip data, such as after an ECHIP_SKIP, the step is skipped and the flow
        // continues.
        EChipData eChipData = getCurrentDocumentData().getEchipData();
        if (eChipData == null) {
            LOG.info("EChip data isn't exists, skipping...");
            continueFlow();
        } else {
            LOG.info("Submit eChip data");
            BaseDetails details = new EChipDataMapper().map(eChipData);
            details.setTransactionId(transactionId);
            api.submit(credentials, details, new ApiCallback<EChipDetailsResponse>() {
                @Override
                public void onSuccess(final EChipDetailsResponse response) {
                    continueFlow();
                }

                @Override
                public void onFailure(final FailureInfo failureInfo) {
                    LOG.info("Fail to submit eChip data: " + failureInfo.getMessage());
                    handleFailureOnSubmission(failureInfo);
                }
            });
        }
    }

    /**
     * Submits eChip face to backend.
     */
    private void submitEChipFace() {
        // Skipped without eChip data, and also when no chip face image was decoded.
        if (getCurrentDocumentData().getEchipData() == null) {
            LOG.info("EChip data isn't exists, skipping...");
            continueFlow();
        } else {
            LOG.info("Submit face from eChip");
            EChipFaceDetails details = new EChipFaceDetails();
            details.setTransactionId(transactionId);
            details.setFaceImage(currentImages.getEChipImage());
            if (details.getFaceImage() == null) {
                LOG.warn("EChip face is null and will not be submitted");
                continueFlow();
                return;
            }
            api.submit(credentials, details, new ApiCallback<EChipFaceDetailsResponse>() {
                @Override
                public void onSuccess(final EChipFaceDetailsResponse response) {
                    continueFlow();
                }

                @Override
                public void onFailure(final FailureInfo failureInfo) {
                    LOG.info("Fail to submit eChip face: " + failureInfo.getMessage());
                    handleFailureOnSubmission(failureInfo);
                }
            });
        }
    }

    /**
     * Submits back side of the document to backend.
     */
    public void submitBackSide() {
        // The trigger is marked sent before the request starts, whatever its outcome.
        getFlowTrigger().backPictureSent();
        submitDocument(getCurrentImages().getBackSideImage(), DocumentSide.BACK);
    }

    /**
     * Submits front side of the document to backend.
     */
    public void submitFrontSide() {
        // The trigger is marked sent before the request starts, whatever its outcome.
        getFlowTrigger().frontPictureSent();
        submitDocument(getCurrentImages().getFrontSideImage(), DocumentSide.FRONT);
    }

    /**
     * Submits barcode data to backend.
     */
    public void submitBarcode() {
        // A failure is only logged. The flow continues either way, so a barcode error never ends
        // it.
        LOG.info("Starting barcode submission");
        BarcodeDetails barcodeDetails = new BarcodeDetails();
        barcodeDetails.setTransactionId(transactionId);
        barcodeDetails.setBarcodeData(getCurrentDocumentData().getBarcodeData());
        api.submit(credentials, barcodeDetails, new ApiCallback<BarcodeDetailsResponse>() {
            @Override
            public void onSuccess(final BarcodeDetailsResponse response) {
                LOG.info("Barcode submitted successfully");
                continueFlow();
            }

            @Override
            public void onFailure(final FailureInfo failureInfo) {
                LOG.error("Submit barcode error code: " + failureInfo.getCode() + ", message: " + failureInfo.getMessage());
                continueFlow();
            }
        });
    }

    /**
     * Submits integrity features to backend.
     */
    public void submitIntegrity() {
        // Marks integrity as sent before the request. Neither callback calls continueFlow, so this
        // submission doesn't drive the flow.
        LOG.info("Starting integrity submission");
        getCurrentChecklist().getFlowTrigger().integritySent();
        IntegrityDetails integrityDetails = new IntegrityDetails();
        integrityDetails.setTransactionId(transactionId);
        integrityDetails.setIntegrity(integrityFeatures);
        api.submit(credentials, integrityDetails, new ApiCallback() {
            @Override
            public void onSuccess(final Object response) {
                LOG.info("Integrity was submitted");
            }

            @Override
            public void onFailure(final FailureInfo failureInfo) {
                LOG.info("Integrity was not submitted");
            }
        });
    }

    /**
     * Get updated configuration info from backend.
     */
    private void getConfiguration() {
        // Success leads to newTransaction. An UNAUTHORIZED failure is reported as UNAUTHORIZED,
        // and any other failure as FAILED_GET_CONFIGURATION.
        LOG.info("Get configuration data");
        ConfigurationDetails configurationDetails = new ConfigurationDetails();
        api.submit(credentials, configurationDetails, new ApiCallback() {
            @Override
            public void onSuccess(final Object response) {
                LOG.info("Localization info updated successful");
                newTransaction();
            }

            @Override
            public void onFailure(final FailureInfo failureInfo) {
                LOG.info("Failed to get localization info");
                ErrorCodes errorCode = failureInfo.getCode() == UNAUTHORIZED.getCode() ?
                        UNAUTHORIZED : ErrorCodes.FAILED_GET_CONFIGURATION;
                finishFlowWithFailure(errorCode);
            }
        });
    }

    /**
     * New data for the document starts with the configured shape and face location.
     */
    private void addNewDocumentData(final DocumentConfiguration documentConfiguration) {
        DocumentData documentData = new DocumentData();
        documentData.setShape(documentConfiguration.getDocumentShape());
        documentData.setFaceLocation(documentConfiguration.getFaceLocation());
        transactionManager.getCurrentTransaction().addDocumentData(documentData);
    }

    /**
     * Capture face from transition view.
     */
    public void captureFace() {
        showFaceTransition(true);
    }

    /**
     * Read Mrz and then launch {@link EChipActivity}
     */
    public void captureEChip() {
        // Shows the MRZ-reading screen and stores the retry counters "retryCount" 0 and
        // "captureRetryCount" 1. If the configuration has an MRZ, MrzExtractTask then reads it and
        // starts the eChip screen.
        LOG.info("About to read Mrz and then capture eChip");
        showEChipMrzReadingTransition();
        sdkPreferences.putInt("retryCount", 0);
        sdkPreferences.putInt("captureRetryCount", 1);
        if (currentDocumentConfiguration.getMrzLocation() != MrzLocation.NO) {
            new MrzExtractTask().execute(getCurrentImages());
        }
    }

    /**
     * Read Mrz from document
     */
    public void readMrz() {
        LOG.info("About to read only Mrz");
        // The MRZ-reading screen appears first; ReadMrzAsyncTask updates it and continues once
        // parsing is done.
        showEChipMrzReadingTransition();
        if (currentDocumentConfiguration.getMrzLocation() != MrzLocation.NO) {
            new ReadMrzAsyncTask().execute(getCurrentImages());
        }
    }

    /**
     * Prepares checklist for each provided document
     * @param documentConfigurations for flow
     */
    public void prepareFlowCheckList(final List<DocumentConfiguration> documentConfigurations) {
        // Cleared first, so a repeated submit doesn't keep checklists from the previous request.
        flowCheckLists.clear();
        // Face-only flows (InstaSure, Enrolment) may come without a document list.
        if (documentConfigurations == null) {
            return;
        }
        for (DocumentConfiguration documentConfiguration : documentConfigurations) {
            FlowCheckList flowCheckList = new FlowCheckList();
            prepareFlowTrigger(documentConfiguration, flowCheckList.getFlowTrigger());
            flowCheckLists.add(flowCheckList);
        }
    }

    /**
     * Return DocumentConfigurationImages
     * @return DocumentConfigurationImages
     */
    public DocumentConfigurationImages getCurrentImages() {
        return currentImages;
    }

    /**
     * Stores flow parameters and view configurations and starts the transaction
     * @param request which wraps parameters required to start transaction
     */
    public void submit(final Credentials credentials, final BaseLorvarexFlowRequest request,
                       final LorvarexFlowCallback lorvarexFlowCallback,
                       final FlowConfiguration flowConfiguration,
                       final ViewConfiguration viewConfiguration) {
        // Order matters: fields and configuration first, then the checklists, then
        // startTransaction, which reads them all. Credentials are cast to SessionTokenCredentials,
        // so any other Credentials type throws ClassCastException.
        this.flowConfiguration = flowConfiguration;
        // Set before anything else runs, so isFlowFinished is false while the flow starts.
        currentStatus = FlowStatus.RUNNING;
        this.credentials = (SessionTokenCredentials) credentials;
        this.flowCallback = lorvarexFlowCallback;
        consumerReference = request.getExternalConsumerReference();
        transactionReference = request.getExternalTransactionReference();
        transactionType = request.getTransactionType();
        documentConfigurations = request.getDocumentConfigurationList();
        FlowConfiguration.saveFlowConfiguration(flowConfiguration);
        HostUrlUtils.setHostUrl(this.credentials.getHostUrl());
        // View configurations go into the shared Config for the capture screens, and finishFlow
        // clears them.
        com.lorvarex.sdk.api.flow.Config.getInstance().setEChipViewConfigurations(viewConfiguration.getEChipViewConfigurations());
        com.lorvarex.sdk.api.flow.Config.getInstance().setFaceViewConfiguration(viewConfiguration.getFaceViewConfiguration());
        com.lorvarex.sdk.api.flow.Config.getInstance().setDocumentCaptureControlViewConfigurations(viewConfiguration.getDocumentCaptureControlViewConfigurations());
        com.lorvarex.sdk.api.flow.Config.getInstance().setFaceCaptureControlViewConfiguration(viewConfiguration.getFaceCaptureControlViewConfiguration());
        com.lorvarex.sdk.api.flow.Config.getInstance().setFinishViewConfiguration(viewConfiguration.getFinishViewConfiguration());
        com.lorvarex.sdk.api.flow.Config.getInstance().setDocumentViewConfigurations(viewConfiguration.getDocumentViewConfigurations());
        com.lorvarex.sdk.api.flow.Config.getInstance().setDocumentPreviewViewConfigurations(viewConfiguration.getDocumentPreviewViewConfigurations());
        prepareFlowCheckList(documentConfigurations);
        startTransaction();
    }

    /**
     * Ends the flow for lost connectivity, checked live as well as by code. It also ends it for
     * face extraction failure, capture timeout, unauthorized and bad request. Any other error is
     * tolerated and the flow continues. Example: BAD_REQUEST ends it, while a code not listed
     * calls continueFlow.
     */
    private void handleFailureOnSubmission(final FailureInfo failureInfo) {
        int code = failureInfo.getCode();
        boolean isConnectivityError = !connectManager.isConnected() || code == EXCEPTION_NO_CONNECTIVITY.getCode();
        boolean isFaceExtractionFail = code == ErrorCodes.FACE_EXTRACTION_FAIL.getCode()
                || code == ErrorCodes.DOCUMENT_CAPTURING_TIMEOUT.getCode();
        boolean isUnauthorized = code == ErrorCodes.UNAUTHORIZED.getCode()
                || code == ErrorCodes.BAD_REQUEST.getCode();
        if (isConnectivityError || isFaceExtractionFail || isUnauthorized) {
            finishFlowWithFailure(failureInfo);
        } else {
            continueFlow();
        }
    }

    /**
     * Asynchronous task to read data from document
     */
    public class ReadMrzAsyncTask extends AsyncTask<DocumentConfigurationImages, Void, Void> {
        /**
         * doInBackground runs off the main thread and writes the outer rawMrz and mrz fields;
         * onPostExecute runs on the main thread.
         */
        public long startTime;

        @Override
        public void onPreExecute() {
            startTime = System.currentTimeMillis();
        }

        @Override
        public Void doInBackground(final DocumentConfigurationImages... params) {
            // Reads the MRZ from the side the configuration names; any location other than FRONT
            // uses the back image.
            Bitmap mrzImage = currentDocumentConfiguration.getMrzLocation() == MrzLocation.FRONT
                    ? params[0].getFrontSideImage() : params[0].getBackSideImage();
            Mat mat = new Mat();
            // Converts the bitmap to an OpenCV Mat, the form MrzReader reads from.
            Utils.bitmapToMat(mrzImage, mat);
            final String mrz = MrzReader.getInstance().readMrz(context, mat);
            rawMrz = mrz;
            Mrz mrzResponse = MrzParser.parse(rawMrz);
            SimpleFlow.this.mrz = mrzResponse;
            LOG.info("MRZ raw data read");
            return null;
        }

        @Override
        public void onPostExecute(final Void aVoid) {
            LOG.info("MRZ reading and parsing process took = " + (System.currentTimeMillis() - startTime));
            // Only the MRZ-reading screen is updated: the screen shown after the capture waits for
            // the side's submission, which continueFlow starts.
            if (transitionViewListener != null) {
                transitionViewListener.update();
            }
            continueFlow();
        }
    }

    /**
     * Asynchronous task to read Mrz and prepare the eChip capture intent
     */
    public class MrzExtractTask extends AsyncTask<DocumentConfigurationImages, Void, Intent> {

        /**
         * Builds the eChip screen intent with the document number and the birth and expiry dates
         * parsed from the MRZ. On a ValidationException the intent still comes back without those
         * extras, so the eChip screen starts anyway.
         */
        public long startTime;

        @Override
        public void onPreExecute() {
            startTime = System.currentTimeMillis();
        }

        @Override
        public Intent doInBackground(final DocumentConfigurationImages... params) {
            // Same side choice as ReadMrzAsyncTask: FRONT uses the front image, anything else the
            // back.
            Bitmap mrzImage = currentDocumentConfiguration.getMrzLocation() == MrzLocation.FRONT
                    ? params[0].getFrontSideImage() : params[0].getBackSideImage();
            Mat mat = new Mat();
            Utils.bitmapToMat(mrzImage, mat);
            final String mrz = MrzReader.getInstance().readMrz(context, mat);
            rawMrz = mrz;
            Mrz mrzResponse = MrzParser.parse(rawMrz);
            SimpleFlow.this.mrz = mrzResponse;

            Intent intent = EChipActivity.createIntent(getContext());
            final EChipMrzParser parser = new EChipMrzParser();
            LOG.info("MRZ raw data read");
            intent.setFlags(FLAG_ACTIVITY_NEW_TASK);
            try {
                BACSpecDO bacSpecDO = parser.parse(rawMrz);
                intent.putExtra("documentNumber", bacSpecDO.getDocumentNumber());
                intent.putExtra("dateOfBirth", bacSpecDO.getDateOfBirth());
                intent.putExtra("dateOfExpiry", bacSpecDO.getDateOfExpiry());
                intent.putExtra("documentId", getCurrentDocumentData().getDocumentId());
                LOG.info("Starting eChip Capture Activity");
            } catch (final ValidationException e) {
                LOG.info("Validation exception. Starting eChip Capture Activity");
                LOG.error("Validation error message :", e);
            }
            return intent;
        }

        @Override
        public void onPostExecute(final Intent intent) {
            LOG.info("MRZ reading and parsing process took = " + (System.currentTimeMillis() - startTime));
            // Runs on the main thread: starts the eChip screen, then updates the progress screens.
            getContext().startActivity(intent);
            hideProgress();

        }

    }

    /**
     * The face-transition screen is named, not linked: it joins the build with the face part of
     * the SDK.
     */
    public static final String FACE_TRANSITION_ACTIVITY = "com.lorvarex.sdk.activity.transitions.FaceTransitionViewActivity";

    /**
     * Transition screen flagged as MRZ reading, in AUTO continue mode; ReadMrzAsyncTask updates it
     * through transitionViewListener.
     */
    private void showEChipMrzReadingTransition() {
        LOG.info("Showing transition screen");
        Intent intent = new Intent(getContext(), TransitionViewActivity.class);
        intent.putExtra("com.lorvarex.sdk.EXTRA_IS_ECHIP_MRZ_READING", true);
        intent.putExtra("com.lorvarex.sdk.EXTRA_TRANSITION_CONTINUE_TYPE", TransitionContinueType.AUTO);
        intent.setFlags(FLAG_ACTIVITY_NEW_TASK);
        getContext().startActivity(intent);
    }

    /**
     * Listener for results from other activities
     */
    public interface ActivityResultListener {
        /**
         * Screens forward their results here. The request code picks the handler, and the result
         * code and extras are read by that handler.
         */
        void onActivityResult(int requestCode, int resultCode, Intent data);
    }

    /**
     * Available states for Flow class
     */
    public enum FlowStatus {
        WAITING_FOR_START, RUNNING, FINISHED
    }

    /**
     * Dispatches on the request code to one handler; unknown request codes are ignored.
     */
    public class ActivityResultListenerImpl implements ActivityResultListener {

        @Override
        public void onActivityResult(final int requestCode,
                                     final int resultCode,
                                     final Intent data) {
            LOG.info("Result occurred with request code = " + requestCode);
            if (requestCode == REQUEST_CODE_FACE) {
                executeFaceResult(resultCode, data);
            } else if (requestCode == REQUEST_CODE_DOCUMENT) {
                executeDocumentResult(resultCode, data);
            } else if (requestCode == REQUEST_CODE_ECHIP) {
                executeEChipResult(resultCode, data);
            } else if (requestCode == REQUEST_CODE_GEOLOCATION_PERMISSIONS) {
                executeGeolocationResult(resultCode);
            } else if (requestCode == REQUEST_CODE_TRANSITION) {
                executeTransitionResult(resultCode, data);
            } else if (requestCode == REQUEST_CODE_ENROLMENT) {
                executeEnrolmentResult(resultCode, data);
            } else if (requestCode == REQUEST_CODE_FINISH) {
                executeFinishResult(resultCode, data);
            }
        }
    }

}
