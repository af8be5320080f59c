/*
 * Routes each request object given to submit to a handler that creates a service from the session
 * token and host URL, builds a request body where one is needed, and sends it asynchronously.
 * submit narrows the request type to a group, and then an execute method or a direct call picks
 * the exact kind and casts the details. Once its service exists, each handler runs the call on a
 * new thread and reports on the Android main thread through a subscriber that wraps the caller's
 * ApiCallback. Starting a transaction fills the current Transaction in TransactionManager, and the
 * eChip face handler later reads its transaction id from there.
 */
package com.lorvarex.sdk.api.core;

import a.a.a.d.b.FailureInfo;
import a.a.a.d.c.ConfigurationServiceFactory;
import a.a.a.d.c.ConfigurationServiceFactory.ConfigurationService;
import a.a.a.d.c.DocumentServiceFactory;
import a.a.a.d.c.DocumentServiceFactory.DocumentService;
import a.a.a.d.c.EChipServiceFactory;
import a.a.a.d.c.EChipServiceFactory.EChipService;
import a.a.a.d.c.EnrolmentServiceFactory;
import a.a.a.d.c.EnrolmentServiceFactory.EnrolmentService;
import a.a.a.d.c.FaceServiceFactory;
import a.a.a.d.c.FaceServiceFactory.FaceService;
import a.a.a.d.c.TransactionServiceFactory;
import a.a.a.d.c.TransactionServiceFactory.TransactionService;
import a.a.a.d.e.BarcodeSubscriber;
import a.a.a.d.e.ConfigurationSubscriber;
import a.a.a.d.e.DocumentSubscriber;
import a.a.a.d.e.EChipFaceSubscriber;
import a.a.a.d.e.EChipSubscriber;
import a.a.a.d.e.EnrolmentSubscriber;
import a.a.a.d.e.FaceEndSubscriber;
import a.a.a.d.e.FaceSubscriber;
import a.a.a.d.e.IntegritySubscriber;
import a.a.a.d.e.LivenessSubscriber;
import a.a.a.d.e.TransactionSubscriber;
import a.a.a.e.ImageUtils;
import a.a.a.e.Logger;
import a.a.a.e.SdkPreferences;
import a.a.a.e.SdkState;
import a.a.a.e.TransactionCheckMapper;

import android.graphics.Bitmap;

import c.d.a.a.JsonConverter;

import com.lorvarex.sdk.api.ApiCallback;
import com.lorvarex.sdk.api.ErrorCodes;
import com.lorvarex.sdk.api.LorvarexApi;
import com.lorvarex.sdk.api.flow.enums.DocumentShape;
import com.lorvarex.sdk.api.flow.enums.FaceLocation;
import com.lorvarex.sdk.api.flow.enums.TransactionType;
import com.lorvarex.sdk.api.flow.model.Credentials;
import com.lorvarex.sdk.api.flow.model.DocumentConfiguration;
import com.lorvarex.sdk.api.flow.model.SessionTokenCredentials;
import com.lorvarex.sdk.api.model.BarcodeDetails;
import com.lorvarex.sdk.api.model.BarcodeDetailsResponse;
import com.lorvarex.sdk.api.model.CancelTransactionDetails;
import com.lorvarex.sdk.api.model.CancelTransactionResponse;
import com.lorvarex.sdk.api.model.ConfigurationDetails;
import com.lorvarex.sdk.api.model.DocumentDetails;
import com.lorvarex.sdk.api.model.DocumentDetailsResponse;
import com.lorvarex.sdk.api.model.EChipDetails;
import com.lorvarex.sdk.api.model.EChipDetailsResponse;
import com.lorvarex.sdk.api.model.EChipFaceDetails;
import com.lorvarex.sdk.api.model.EChipFaceDetailsResponse;
import com.lorvarex.sdk.api.model.EnrolmentDetails;
import com.lorvarex.sdk.api.model.EnrolmentDetailsResponse;
import com.lorvarex.sdk.api.model.FaceDetails;
import com.lorvarex.sdk.api.model.FaceDetailsResponse;
import com.lorvarex.sdk.api.model.FaceEndDetails;
import com.lorvarex.sdk.api.model.IntegrityDetails;
import com.lorvarex.sdk.api.model.LivenessDetails;
import com.lorvarex.sdk.api.model.TransactionDetails;
import com.lorvarex.sdk.api.model.TransactionDetailsResponse;
import com.lorvarex.sdk.api.model.base.BaseDetails;
import com.lorvarex.sdk.exceptions.IncorrectUrlException;
import com.lorvarex.sdk.model.Transaction;

import java.util.Iterator;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import lorvarex.BarcodeData.BarcodeRequest;
import lorvarex.CancelTransaction;
import lorvarex.ConfigurationData.ConfigurationResponse;
import lorvarex.DocumentData.DocumentRequest;
import lorvarex.EchipData;
import lorvarex.EchipFaceData;
import lorvarex.EnrolmentData.EnrolmentRequest;
import lorvarex.FaceData.FaceRequest;
import lorvarex.LivenessFaceData;
import lorvarex.TransactionData.TransactionRequest;
import lorvarex.TransactionData.TransactionRequest.DocumentConfiguration.Documents;
import lorvarex.TransactionData.TransactionRequest.DocumentConfiguration.Documents.AcceptedDocuments;
import lorvarex.TransactionData.TransactionRequest.DocumentConfiguration.Documents.DocCheck;
import lorvarex.TransactionData.TransactionRequest.DocumentConfiguration.Documents.Face;
import lorvarex.TransactionData.TransactionRequest.DocumentConfiguration.Documents.Kind;
import lorvarex.TransactionData.TransactionRequest.DocumentConfiguration.Documents.Ocr;
import lorvarex.TransactionData.TransactionRequest.DocumentConfiguration.Documents.Preflight;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * Each request creates fresh factory and service objects, so only the four instance fields and the
 * shared objects they point to carry over between calls.
 */
public class LorvarexApiImpl implements LorvarexApi {

    /**
     * Static logger shared by every instance of this class.
     */
    public static final Logger LOG = new Logger(LorvarexApiImpl.class);

    /**
     * Obtained through getInstance. newTransaction rewrites its current Transaction and
     * submitEchipFace reads that transaction's id, so the two handlers share state across
     * requests.
     */
    public TransactionManager transactionManager = TransactionManager.getInstance();
    /**
     * Holds the values that saveSessionProperties writes. newTransaction reads "userName" back
     * from it, and ConfigurationSubscriber receives it along with the configuration request.
     */
    public SdkPreferences sdkPreferences = SdkPreferences.getInstance();
    /**
     * Collects only the face, face-end, liveness and integrity subscribers, so clearSubscription
     * can unsubscribe them; the other requests are not tracked here. clear() keeps the composite
     * usable for later adds, unlike unsubscribe().
     */
    public CompositeSubscription compositeSubscription = new CompositeSubscription();
    /**
     * Serialises each built request message into the JSON string placed in a request body. The
     * liveness and integrity bodies bypass it.
     */
    public JsonConverter jsonFormat = new JsonConverter();

    /**
     * Fires a configuration request with empty ConfigurationDetails through submit, so the
     * credentials must be SessionTokenCredentials. The outcome is only logged, and nothing is
     * returned to the caller.
     */
    @Override
    public void fillLocalizationList(Credentials credentials) {
        submit(credentials, new ConfigurationDetails(), new ApiCallback() {
            @Override
            public void onSuccess(Object result) {
                LOG.info("config was received");
            }

            @Override
            public void onFailure(FailureInfo errorResult) {
                LOG.info("Failed to get localization info");
            }
        });
    }

    /**
     * Dispatches on the details' request type, testing groups in the order document, transaction,
     * face, configuration, enrolment, so a type that belongs to several groups goes to the first
     * match. Every branch casts credentials to SessionTokenCredentials, so any other Credentials
     * class throws ClassCastException here. Details whose class does not match their type also
     * throw. A type in no group is only logged, and the callback is not invoked.
     */
    @Override
    public void submit(Credentials credentials, final BaseDetails baseDetails, final ApiCallback callback) {
        RequestType type = baseDetails.getRequestType();

        if (type.isInGroup(GroupRequestTypes.DOCUMENT)) {
            SessionTokenCredentials sessionTokenCredentials = (SessionTokenCredentials)credentials;
            executeDocumentRequest(sessionTokenCredentials, type, baseDetails, callback);
        } else if (type.isInGroup(GroupRequestTypes.TRANSACTION)) {
            SessionTokenCredentials sessionTokenCredentials = (SessionTokenCredentials)credentials;
            executeTransactionRequest(sessionTokenCredentials, type, baseDetails, callback);
        } else if (type.isInGroup(GroupRequestTypes.FACE)) {
            SessionTokenCredentials sessionTokenCredentials = (SessionTokenCredentials)credentials;
            executeFaceRequest(sessionTokenCredentials, type, baseDetails, callback);
        } else if (type.isInGroup(GroupRequestTypes.CONFIGURATION)) {
            SessionTokenCredentials sessionTokenCredentials = (SessionTokenCredentials)credentials;
            getConfigurationDetails(sessionTokenCredentials, (ConfigurationDetails)baseDetails, callback);
        } else if (type.isInGroup(GroupRequestTypes.ENROLMENT)) {
            SessionTokenCredentials sessionTokenCredentials = (SessionTokenCredentials)credentials;
            enrolFace(sessionTokenCredentials, (EnrolmentDetails)baseDetails, callback);
        } else {
            LOG.debug("Invalid request type");
        }
    }

    /**
     * Clear composite subscription
     */
    @Override
    public void clearSubscription() {
        // Unsubscribes every subscriber added so far and empties the set, so in-flight requests
        // among them stop delivering to their callbacks. New subscribers can still be added
        // afterwards.
        compositeSubscription.clear();
    }

    /**
     * Picks one of the three face handlers by exact type, and any other type in the FACE group
     * does nothing. The cast to the matching details class makes the typed call possible, and a
     * mismatched class throws ClassCastException.
     */
    private void executeFaceRequest(SessionTokenCredentials sessionTokenCredentials, RequestType type, BaseDetails baseDetails, ApiCallback callback) {
        if (type == RequestType.FACE_DETAILS) {
            FaceDetails details = (FaceDetails) baseDetails;
            submitFace(sessionTokenCredentials, details, callback);
        } else if (type == RequestType.FACE_END_DETAILS) {
            FaceEndDetails details = (FaceEndDetails) baseDetails;
            submitFaceEnd(sessionTokenCredentials, details, callback);
        } else if (type == RequestType.LIVENESS_DETAILS) {
            LivenessDetails details = (LivenessDetails) baseDetails;
            submitLiveness(sessionTokenCredentials, details, callback);
        }

    }

    /**
     * Same pattern for the document group: document image, eChip data, eChip face, barcode and
     * integrity each go to their own handler. An unlisted type in this group is ignored without
     * calling back.
     */
    private void executeDocumentRequest(SessionTokenCredentials sessionTokenCredentials, RequestType type, BaseDetails baseDetails, ApiCallback callback) {

        if (type == RequestType.DOCUMENT_DETAILS) {
            DocumentDetails details = (DocumentDetails) baseDetails;
            submitDocument(sessionTokenCredentials, details, callback);
        } else if (type == RequestType.ECHIP_DETAILS) {
            EChipDetails details = (EChipDetails) baseDetails;
            submitEChip(sessionTokenCredentials, details, callback);
        } else if (type == RequestType.ECHIP_FACE_DETAILS) {
            EChipFaceDetails details = (EChipFaceDetails) baseDetails;
            submitEchipFace(sessionTokenCredentials, details, callback);
        } else if (type == RequestType.BARCODE_DETAILS) {
            BarcodeDetails details = (BarcodeDetails) baseDetails;
            submitBarcode(sessionTokenCredentials, details, callback);
        } else if (type == RequestType.INTEGRITY_DETAILS) {
            IntegrityDetails details = (IntegrityDetails) baseDetails;
            submitIntegrity(sessionTokenCredentials, details, callback);
        }

    }

    /**
     * Only starting and cancelling a transaction are recognised in the transaction group; other
     * types are ignored without calling back.
     */
    private void executeTransactionRequest(SessionTokenCredentials sessionTokenCredentials, RequestType type, BaseDetails baseDetails, ApiCallback callback) {
        if (type == RequestType.TRANSACTION_DETAILS) {
            TransactionDetails details = (TransactionDetails) baseDetails;
            newTransaction(sessionTokenCredentials, details, callback);
        } else if (type == RequestType.CANCEL_TRANSACTION_DETAILS) {
            CancelTransactionDetails details = (CancelTransactionDetails) baseDetails;
            cancelTransaction(sessionTokenCredentials, details, callback);
        }
    }

    /**
     * Creates a configuration service and subscribes ConfigurationSubscriber to its fetch. The
     * subscriber, not this method, receives the credentials, the details and the preferences, so
     * any handling of the response lives there.
     */
    private void getConfigurationDetails(SessionTokenCredentials sessionTokenCredentials, final ConfigurationDetails configurationDetails, final ApiCallback<ConfigurationResponse> callback) {
        ConfigurationServiceFactory configFactory = new ConfigurationServiceFactory();
        ConfigurationService service = null;

        // If the token and host URL cannot form a service, the caller is told at once with
        // FAILED_GET_CONFIGURATION and no request is made. Every handler below uses the same guard
        // and the same code.
        try {
            service = configFactory.create(sessionTokenCredentials.getToken(), sessionTokenCredentials.getHostUrl());
        } catch (IncorrectUrlException e) {
            LOG.info("Incorrect URL exception occurred.");
            LOG.info("Error message: ", e);
            callback.onFailure(new FailureInfo(ErrorCodes.FAILED_GET_CONFIGURATION.getCode()));
            return;
        }

        ConfigurationSubscriber subscriber = new ConfigurationSubscriber(sessionTokenCredentials, configurationDetails, callback, sdkPreferences);

        Observable<ConfigurationResponse> observable = service.fetch();

        // subscribeOn moves the network call onto a new thread, and observeOn brings the
        // subscriber's callbacks back to the Android main thread, so the ApiCallback runs there.
        // This subscriber is not added to compositeSubscription, so clearSubscription does not
        // cancel it.
        observable.subscribeOn(Schedulers.newThread()).
                observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);

    }

    /**
     * Sends one face image with the consumer reference for enrolment. EnrolmentSubscriber relays
     * the typed response to the callback.
     */
    private void enrolFace(SessionTokenCredentials sessionTokenCredentials, EnrolmentDetails enrolmentDetails, final ApiCallback<EnrolmentDetailsResponse> callback) {
        EnrolmentServiceFactory factory = new EnrolmentServiceFactory();
        EnrolmentService service = null;
        try {
            service = factory.create(sessionTokenCredentials.getToken(), sessionTokenCredentials.getHostUrl());
        } catch (IncorrectUrlException e) {
            LOG.info("Incorrect URL exception occurred.");
            LOG.info("Error message: ", e);
            callback.onFailure(new FailureInfo(ErrorCodes.FAILED_GET_CONFIGURATION.getCode()));
            return;
        }

        final EnrolmentRequest.Builder enrolmentBuilder = EnrolmentRequest.newBuilder();
        Bitmap scaledBitmap = enrolmentDetails.getFaceImage();
        final String convertedFaceImage = ImageUtils.compress(scaledBitmap, 75);
        // Recycled right after compressing (argument 75), so the caller must not draw or reuse the
        // EnrolmentDetails image afterwards. This only happens once the service exists, because a
        // URL failure returns first.
        scaledBitmap.recycle();
        enrolmentBuilder.setImage(convertedFaceImage);
        enrolmentBuilder.setConsumerRef(enrolmentDetails.getConsumerReference());

        // The built message becomes a JSON string wrapped with the application/json media type.
        // The other built request messages below are sent the same way.
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), jsonFormat.toJson(enrolmentBuilder.build()));

        EnrolmentSubscriber subscriber = new EnrolmentSubscriber(callback);

        Observable<EnrolmentDetailsResponse> enrol = service.enrol(requestBody);

        enrol.subscribeOn(Schedulers.newThread()).
                observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
    }

    /**
     * Cancels the transaction whose id the details carry. The outcome is handled by an inline
     * subscriber instead of a dedicated subscriber class.
     */
    private void cancelTransaction(SessionTokenCredentials sessionTokenCredentials, CancelTransactionDetails cancelTransactionDetails, final ApiCallback<CancelTransactionResponse> callback) {
        TransactionServiceFactory transactionFactory = new TransactionServiceFactory();

        TransactionService transactionService = null;

        try {
            transactionService = transactionFactory.create(sessionTokenCredentials.getToken(), sessionTokenCredentials.getHostUrl());
        } catch (IncorrectUrlException e) {
            LOG.info("Incorrect URL exception occurred.");
            LOG.info("Error message: ", e);
            callback.onFailure(new FailureInfo(ErrorCodes.FAILED_GET_CONFIGURATION.getCode()));
            return;
        }

        LOG.info("About to call cancel transaction");

        CancelTransaction.CancelTransactionRequest cancelTransactionRequest = CancelTransaction.CancelTransactionRequest.newBuilder().setReason("").build();
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), jsonFormat.toJson(cancelTransactionRequest));

        Observable<ResponseBody> observable = transactionService.cancel(cancelTransactionDetails.getTransactionId(), requestBody);

        // Any response counts as cancelled: onNext ignores the body's content and hands the
        // callback a new, empty CancelTransactionResponse. Any error is reported as
        // INTERNAL_ERROR, with no detail taken from the throwable.
        observable.subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<ResponseBody>() {
            @Override
            public void onCompleted() {
                LOG.debug("Cancel transaction is completed");
            }

            @Override
            public void onError(Throwable e) {
                LOG.info("Cancel transaction failed");
                callback.onFailure(new FailureInfo(ErrorCodes.INTERNAL_ERROR.getCode()));
            }

            @Override
            public void onNext(ResponseBody response) {
                LOG.info("Transaction successfully canceled");
                CancelTransactionResponse cancelTransactionResponse = new CancelTransactionResponse();
                callback.onSuccess(cancelTransactionResponse);
            }
        });


    }

    /**
     * Only the raw data of the barcode is placed in the body.
     */
    private RequestBody getBarcodeRequest(BarcodeDetails barcodeDetails){
        final BarcodeRequest.Builder barcodeBuilder = BarcodeRequest.newBuilder();

        barcodeBuilder.setRawData(barcodeDetails.getBarcodeData().getRawData());

        return RequestBody.create(MediaType.parse("application/json"), jsonFormat.toJson(barcodeBuilder.build()));
    }

    /**
     * Uses the barcode-specific service from the document factory and submits under the details'
     * transaction id. The body is built only after the service exists.
     */
    private void submitBarcode(SessionTokenCredentials sessionTokenCredentials, BarcodeDetails barcodeDetails, final ApiCallback<BarcodeDetailsResponse> callback) {
        DocumentServiceFactory documentFactory = new DocumentServiceFactory();
        LOG.info("Start submitting barcode information");
        BarcodeSubscriber subscriber = new BarcodeSubscriber(callback);
        DocumentService documentService = null;

        try {
            documentService = documentFactory.createBarcode(sessionTokenCredentials.getToken(), sessionTokenCredentials.getHostUrl());
        } catch (IncorrectUrlException e) {
            LOG.info("Incorrect URL exception occurred.");
            LOG.info("Error message: ", e);
            callback.onFailure(new FailureInfo(ErrorCodes.FAILED_GET_CONFIGURATION.getCode()));
            return;
        }

        Observable<BarcodeDetailsResponse> observable = documentService.submitBarcode(barcodeDetails.getTransactionId(), getBarcodeRequest(barcodeDetails));

        observable.subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
    }

    /**
     * Submits one face image for the given transaction. It is one of the four requests tracked for
     * clearSubscription.
     */
    private void submitFace(SessionTokenCredentials sessionTokenCredentials, FaceDetails faceDetails, final ApiCallback<FaceDetailsResponse> callback) {
        FaceServiceFactory faceFactory = new FaceServiceFactory();
        FaceService faceService = null;
        LOG.info("Start submitting face");

        try {
            faceService = faceFactory.create(sessionTokenCredentials.getToken(), sessionTokenCredentials.getHostUrl());
        } catch (IncorrectUrlException e) {
            LOG.info("Incorrect URL exception occurred.");
            LOG.info("Error message: ", e);
            callback.onFailure(new FailureInfo(ErrorCodes.FAILED_GET_CONFIGURATION.getCode()));
            return;
        }

        FaceRequest.Builder builder = FaceRequest.newBuilder();
        Bitmap scaledFaceBitmap = faceDetails.getFaceImage();
        final String convertedFaceImage = ImageUtils.compress(scaledFaceBitmap, 75);
        // Recycled right after compressing (argument 75), so the FaceDetails image cannot be
        // reused by the caller after submit.
        scaledFaceBitmap.recycle();
        builder.setImage(convertedFaceImage);

        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), jsonFormat.toJson(builder.build()));

        FaceSubscriber subscriber = new FaceSubscriber(callback);

        Observable<FaceDetailsResponse> observable = faceService.submitFace(faceDetails.getTransactionId(), requestBody);

        observable.subscribeOn(Schedulers.newThread()).
                observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);

        // Added after subscribe so that clearSubscription can cancel the upload while it is still
        // in flight.
        compositeSubscription.add(subscriber);
    }

    /**
     * Sends the values read from the document's chip as JSON. The body is built before the service
     * is created, so a bad URL still costs the field copying but sends nothing.
     */
    private void submitEChip(SessionTokenCredentials sessionTokenCredentials, EChipDetails eChipDetails, final ApiCallback<EChipDetailsResponse> callback) {

        EChipServiceFactory eChipFactory = new EChipServiceFactory();

        EChipService eChipService = null;

        LOG.info("Start submitting eChip information");

        EchipData.EChipRequest.Builder builder = EchipData.EChipRequest.newBuilder();
        builder.setDateOfBirth(eChipDetails.getDateOfBirth());
        builder.setDateOfExpiration(eChipDetails.getDateOfExpiration());
        builder.setDocumentNumber(eChipDetails.getDocumentNumber());
        builder.setGender(eChipDetails.getGender());
        builder.setIssuingOrganization(eChipDetails.getIssuingOrganization());
        builder.setNameOfHolder(eChipDetails.getNameOfHolder());
        builder.setNationality(eChipDetails.getNationality());
        // Filled from getPaResult(), not from a getter of the same name; keep this mapping in step
        // if either side is renamed.
        builder.setNfcVerificationKey(eChipDetails.getPaResult());
        builder.setOptionalData(eChipDetails.getOptionalData());

        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), jsonFormat.toJson(builder.build()));

        EChipSubscriber subscriber = new EChipSubscriber(callback);

        try {
            eChipService = eChipFactory.create(sessionTokenCredentials.getToken(), sessionTokenCredentials.getHostUrl());
        } catch (IncorrectUrlException e) {
            LOG.info("Incorrect URL exception occurred.");
            LOG.info("Error message: ", e);
            callback.onFailure(new FailureInfo(ErrorCodes.FAILED_GET_CONFIGURATION.getCode()));
            return;
        }

        Observable<EChipDetailsResponse> observable = eChipService.submitEChip(eChipDetails.getTransactionId(), requestBody);

        observable.subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);

    }

    /**
     * Submits a face image for the eChip step, always under the current transaction's id. The id
     * carried by the details is overwritten first, so it comes from whatever transaction
     * TransactionManager holds, not from the caller.
     */
    private void submitEchipFace(SessionTokenCredentials sessionTokenCredentials, EChipFaceDetails eChipFaceDetails, final ApiCallback<EChipFaceDetailsResponse> callback) {
        eChipFaceDetails.setTransactionId(transactionManager.getCurrentTransaction().getTransactionId());

        LOG.info("Start submitting eChip face");

        EChipServiceFactory eChipFactory = new EChipServiceFactory();

        EChipService eChipService;

        EchipFaceData.EchipFaceRequest.Builder builder = EchipFaceData.EchipFaceRequest.newBuilder();

        Bitmap scaledFaceBitmap = eChipFaceDetails.getFaceImage();
        // Compressed with argument 100, unlike the 75 used for the other face images. The bitmap
        // is not recycled here, so it stays valid for the caller.
        String convertedFaceImage = ImageUtils.compress(scaledFaceBitmap, 100);
        builder.setImage(convertedFaceImage);

        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), jsonFormat.toJson(builder.build()));

        try {
            eChipService = eChipFactory.create(sessionTokenCredentials.getToken(), sessionTokenCredentials.getHostUrl());
        } catch (IncorrectUrlException e) {
            LOG.info("Incorrect URL exception occurred.");
            LOG.info("Error message: ", e);
            callback.onFailure(new FailureInfo(ErrorCodes.FAILED_GET_CONFIGURATION.getCode()));
            return;
        }

        EChipFaceSubscriber subscriber = new EChipFaceSubscriber(callback);

        eChipService.submitEChipFace(eChipFaceDetails.getTransactionId(), requestBody).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
    }

    /**
     * Posts the liveness feature strings as a JSON array built by hand: each item is appended
     * verbatim with commas between, so the items "{a}" and "{b}" become [{a},{b}], and an empty
     * list becomes []. Nothing is quoted or escaped, so every item must already be a valid JSON
     * value.
     */
    private void submitLiveness(SessionTokenCredentials sessionTokenCredentials, LivenessDetails livenessDetails, final ApiCallback callback) {
        LOG.info("Start submitting liveness");
        StringBuilder livenessBuilder = new StringBuilder();

        livenessBuilder.append("[");

        Iterator<String> iter = livenessDetails.getLivenessData().iterator();

        while (iter.hasNext()) {
            String item = iter.next();
            LivenessFaceData.LivenessRequest.Builder builder = LivenessFaceData.LivenessRequest.newBuilder();
            builder.addFeatures(item);
            livenessBuilder.append(item);
            if (iter.hasNext()) {
                livenessBuilder.append(",");
            }
        }

        livenessBuilder.append("]");

        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), livenessBuilder.toString());

        FaceServiceFactory faceFactory = new FaceServiceFactory();
        FaceService faceService = null;

        try {
            // Uses the factory's liveness-specific service rather than the plain face service that
            // submitFace and submitFaceEnd use.
            faceService = faceFactory.createLiveness(sessionTokenCredentials.getToken(), sessionTokenCredentials.getHostUrl());
        } catch (IncorrectUrlException e) {
            LOG.info("Incorrect URL exception occurred.");
            LOG.info("Error message: ", e);
            callback.onFailure(new FailureInfo(ErrorCodes.FAILED_GET_CONFIGURATION.getCode()));
            return;
        }

        LivenessSubscriber subscriber = new LivenessSubscriber(callback);

        Observable<ResponseBody> observable = faceService.submitLiveness(livenessDetails.getTransactionId(), requestBody);

        observable.subscribeOn(Schedulers.newThread()).
                observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);

        compositeSubscription.add(subscriber);
    }

    /**
     * Sends the integrity string as the body exactly as given, labelled application/json, so the
     * details must already hold JSON text. The subscriber is tracked for clearSubscription.
     */
    private void submitIntegrity(SessionTokenCredentials sessionTokenCredentials, IntegrityDetails integrityDetails, final ApiCallback callback) {
        LOG.info("Start submitting integrity");

        String integrity = integrityDetails.getIntegrity();

        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), integrity);

        DocumentService documentService = null;

        DocumentServiceFactory documentFactory = new DocumentServiceFactory();

        try {
            documentService = documentFactory.createIntegrity(sessionTokenCredentials.getToken(), sessionTokenCredentials.getHostUrl());
        } catch (IncorrectUrlException e) {
            LOG.info("Incorrect URL exception occurred.");
            LOG.info("Error message: ", e);
            callback.onFailure(new FailureInfo(ErrorCodes.FAILED_GET_CONFIGURATION.getCode()));
            return;
        }

        IntegritySubscriber subscriber = new IntegritySubscriber(callback);

        Observable<ResponseBody> observable = documentService.submitIntegrity(integrityDetails.getTransactionId(), requestBody);

        observable.subscribeOn(Schedulers.newThread()).
                observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);

        compositeSubscription.add(subscriber);

    }

    /**
     * Tells the face service that face submission for the transaction has ended. Only the
     * transaction id goes out, with no body.
     */
    private void submitFaceEnd(SessionTokenCredentials sessionTokenCredentials, FaceEndDetails faceEndDetails, final ApiCallback callback) {
        LOG.info("Start submitting face end");

        FaceServiceFactory faceFactory = new FaceServiceFactory();
        FaceService faceService = null;

        try {
            faceService = faceFactory.create(sessionTokenCredentials.getToken(), sessionTokenCredentials.getHostUrl());
        } catch (IncorrectUrlException e) {
            LOG.info("Incorrect URL exception occurred.");
            LOG.info("Error message: ", e);
            callback.onFailure(new FailureInfo(ErrorCodes.FAILED_GET_CONFIGURATION.getCode()));
            return;
        }

        LOG.info("About to end face submission");
        FaceEndSubscriber subscriber = new FaceEndSubscriber(callback);

        Observable<ResponseBody> observable = faceService.endFace(faceEndDetails.getTransactionId());

        observable.subscribeOn(Schedulers.newThread()).
                observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);

        compositeSubscription.add(subscriber);
    }

    /**
     * Submits a document image. The shape value, side and recapture count go into service
     * creation, while the body carries only the image.
     */
    private void submitDocument(SessionTokenCredentials sessionTokenCredentials, DocumentDetails documentDetails, final ApiCallback<DocumentDetailsResponse> callback) {
        LOG.info("About to submit document");

        DocumentServiceFactory documentFactory = new DocumentServiceFactory();
        DocumentService documentService = null;
        Bitmap scaledBitmap = documentDetails.getImage();
        // A WHOLE_SCREEN shape is compressed with argument 90 and every other shape with 100; for
        // example, a WHOLE_SCREEN capture gives compress(bitmap, 90).
        int compressPercent = documentDetails.getDocumentShape() == DocumentShape.WHOLE_SCREEN ? 90 : 100;
        final String base64DocumentImage = ImageUtils.compress(scaledBitmap, compressPercent);

        // Recycled before the service is created, so even when the URL is rejected the
        // DocumentDetails image is already unusable.
        scaledBitmap.recycle();

        DocumentRequest.Builder documentBuilder = DocumentRequest.newBuilder();

        documentBuilder.setImage(base64DocumentImage);

        DocumentSubscriber subscriber = new DocumentSubscriber(callback);

        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), jsonFormat.toJson(documentBuilder.build()));

        try {
            documentService = documentFactory.create(sessionTokenCredentials.getToken(), sessionTokenCredentials.getHostUrl(), documentDetails.getDocumentShape().getValue(),
                    documentDetails.getDocumentSide(), documentDetails.getRecaptureCount());
        } catch (IncorrectUrlException e) {
            LOG.info("Incorrect URL exception occurred.");
            LOG.info("Error message: ", e);
            callback.onFailure(new FailureInfo(ErrorCodes.FAILED_GET_CONFIGURATION.getCode()));
            return;
        }

        Observable<DocumentDetailsResponse> documentObservable = documentService.submitDocument(documentDetails.getTransactionId(), requestBody);

        documentObservable.subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
    }

    /**
     * Starts a new transaction. Before any request is sent, it resets SdkState to 0 and rewrites
     * the shared current Transaction: the type, the consumer and transaction references, the user
     * name and an emptied document list. These changes stay even if service creation fails.
     * TransactionSubscriber gets the same Transaction object along with the callback.
     */
    private void newTransaction(SessionTokenCredentials sessionTokenCredentials, TransactionDetails transactionDetails, final ApiCallback<TransactionDetailsResponse> callback) {
        Observable<TransactionDetailsResponse> observable;

        TransactionServiceFactory transactionFactory = new TransactionServiceFactory();
        SdkState.set(0);
        Transaction transaction = transactionManager.getCurrentTransaction();
        transaction.setTransactionType(transactionDetails.getTransactionType());
        transaction.setConsumerReference(transactionDetails.getConsumerReference());
        transaction.setTransactionReference(transactionDetails.getTransactionReference());
        // Reads the user name that saveSessionProperties stores under the same key, and falls back
        // to an empty default if none was stored.
        transaction.setUserName(sdkPreferences.get("userName", ""));
        TransactionService transactionService = null;
        // Empties the document list on the shared Transaction, so documents from an earlier
        // transaction are not carried into this one.
        transaction.getDocumentDataList().clear();
        LOG.info(String.format("Creating %s transaction with %s consumer ref", transactionDetails.getTransactionType(), transactionDetails.getConsumerReference()));

        LOG.info("About to call new transaction");

        try {
            // This factory variant also takes the details' metadata, unlike the transaction
            // service that cancelTransaction creates.
            transactionService = transactionFactory.create(sessionTokenCredentials.getToken(), sessionTokenCredentials.getHostUrl(), transactionDetails.getMetaData());
        } catch (IncorrectUrlException e) {
            LOG.info("Incorrect URL exception occurred.");
            LOG.info("Error message: ", e);
            callback.onFailure(new FailureInfo(ErrorCodes.FAILED_GET_CONFIGURATION.getCode()));
            return;
        }

        TransactionSubscriber subscriber = new TransactionSubscriber(callback, transaction);
        TransactionRequest txRequest = getTransactionRequest(transactionDetails);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), jsonFormat.toJson(txRequest));

        observable = transactionService.start(requestBody);

        observable.subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);

    }

    /**
     * Builds the start request: one Documents entry per DocumentConfiguration (none for
     * INSTASURE), then the consumer reference, the check mapped from the transaction type, and the
     * optional transaction reference.
     */
    private TransactionRequest getTransactionRequest(TransactionDetails transactionDetails) {
        TransactionRequest.Builder transactionRequest = TransactionRequest.newBuilder();

        // Accepted kinds (any) and preflight (no) are set once on the shared builder, so they
        // appear in every document entry.
        Kind anyKind = Kind.any;
        Documents.Builder documentBuilder = Documents.newBuilder();
        documentBuilder.setAcceptedDocuments(AcceptedDocuments.newBuilder().setKind(anyKind))
                .setPreflight(Preflight.newBuilder().setKind(Kind.no));

        TransactionRequest.DocumentConfiguration.Builder documentConfigurationBuilder = TransactionRequest.DocumentConfiguration.newBuilder();

        // Instasure transactions carry no document configuration
        if (transactionDetails.getTransactionType() != TransactionType.INSTASURE) {
            // One builder is reused for every entry. Each addDocuments(builder) stores a snapshot
            // of its current values, and every per-document field is overwritten before each add,
            // so no value leaks from one entry into the next. With an empty list, no documents
            // configuration is set at all.
            for (int i = 0; i < transactionDetails.getDocumentConfigurationList().size(); i++) {
                DocumentConfiguration documentConf = transactionDetails.getDocumentConfigurationList().get(i);

                documentBuilder.setBothSides(documentConf.isBothSides());

                // Any face location other than NO asks for all faces, and NO asks for none.
                documentBuilder.setFace(Face.newBuilder().setKind(
                        documentConf.getFaceLocation() != FaceLocation.NO ? Kind.all : Kind.no));
                documentBuilder.setDocCheck(DocCheck.newBuilder().setKind(documentConf.isDocCheck() ? Kind.all : Kind.no));
                // OCR is requested only for the first configuration: with two configurations,
                // entry 0 gets OCR all and entry 1 gets OCR no.
                documentBuilder.setOcr(Ocr.newBuilder().setKind(i == 0 ? Kind.all : Kind.no));

                documentConfigurationBuilder.addDocuments(documentBuilder);

                // Set on every iteration with the growing list. The value from the last iteration
                // holds every entry and is the one that ends up in the built request.
                transactionRequest.setDocumentsConfiguration(documentConfigurationBuilder);
            }

        }


        // The consumer reference is set unconditionally, unlike the transaction reference below.
        // TransactionCheckMapper derives the check from the transaction type.
        transactionRequest.setConsumerReference(transactionDetails.getConsumerReference())
                .setTransactionCheck(TransactionCheckMapper.map(transactionDetails.getTransactionType()));
        // The external transaction reference is optional: without one it is left out of the request.
        if (transactionDetails.getTransactionReference() != null) {
            transactionRequest.setTransactionReference(transactionDetails.getTransactionReference());
        }

        return transactionRequest.build();
    }

    /**
     * Copies the user name and four configuration values into preferences under fixed keys.
     * "userName" is the key newTransaction reads, so each key must stay in step with its reader.
     * The values are read through nested getters on the additional checks details and the device
     * config.
     */
    public static void saveSessionProperties(SdkPreferences sdkPreferences, String userName, ConfigurationResponse.Configuration configuration) {
        sdkPreferences.put("userName", userName);
        sdkPreferences.put("isGeoLocationRequired", configuration.getLorvarexAdditionalChecksDetails().getIsGeoLocationRequired());
        sdkPreferences.put("cameraType", configuration.getDeviceConfig().getEnableCameraOnDevice());
        sdkPreferences.put("echipConnectionTimeout", configuration.getDeviceConfig().getTimeouts().getAcquireNfcConnection());
        sdkPreferences.put("echipRetryCount", configuration.getDeviceConfig().getManualRetryAttempts().getEchipReading());
    }

}
