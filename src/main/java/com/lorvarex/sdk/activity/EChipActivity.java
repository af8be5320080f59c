/*
 * Drives reading an identity document's contactless chip: it shows a hint screen, waits for the
 * user to be ready and for an IsoDep tag from NFC foreground dispatch, then starts an NfcReader
 * with an access key built from the document number and dates in the launching intent. The
 * FlowState field moves with the fragment on screen: the hint screen sets NOT_READY, processing
 * sets READY, and the two error screens set RETRY_SCAN or RETRY_FLOW. Reads are bounded by a
 * one-second polling timer and by two retry budgets, a persisted retry count and a shared
 * recapture count. Results go back through ResultCallback to the LorvarexFlow singleton, and chip
 * data is stored on the matching document of the current transaction.
 */
package com.lorvarex.sdk.activity;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.IsoDep;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.widget.Toast;

import a.a.a.a.f;
import a.a.a.c.a.a.EChipEvent;
import a.a.a.e.Logger;
import a.a.a.e.SdkState;

import androidx.fragment.app.FragmentTransaction;

import com.lorvarex.sdk.R;
import com.lorvarex.sdk.api.ErrorCodes;
import com.lorvarex.sdk.api.core.TransactionManager;
import com.lorvarex.sdk.api.flow.Config;
import com.lorvarex.sdk.api.flow.LorvarexFlow;
import com.lorvarex.sdk.api.flow.SimpleFlow;
import com.lorvarex.sdk.api.flow.view.configuration.enums.EChipScreenType;
import com.lorvarex.sdk.api.flow.view.screen.base.ViewFragment;
import com.lorvarex.sdk.echip.module.readerapp.data.BACSpecDO;
import com.lorvarex.sdk.echip.module.readerapp.data.PassportDO;
import com.lorvarex.sdk.model.DocumentData;
import com.lorvarex.sdk.model.EChipData;
import com.lorvarex.sdk.model.Transaction;

import core.sdk.base.BaseUi;
import core.sdk.base.echip.reader.NfcReader;
import core.sdk.base.echip.reader.ReadCallback;
import core.sdk.base.echip.reader.result.ReadResult;
import core.sdk.base.echip.screen.EChipScreenListener;
import core.sdk.base.echip.screen.ErrorScreenListener;
import core.sdk.base.echip.screen.HintScreenListener;
import core.sdk.base.echip.screen.NoNfcScreenListener;
import core.sdk.base.echip.screen.ProcessingScreenListener;
import core.sdk.base.util.CaptureState;
import core.sdk.base.util.DateUtils;

public class EChipActivity extends f implements HintScreenListener, ProcessingScreenListener,
		ErrorScreenListener, NoNfcScreenListener, EChipScreenListener {

	private static final Logger LOG = new Logger(EChipActivity.class);

	/**
	 * Current flow state
	 */
	private FlowState state = FlowState.NOT_READY;

	/**
	 * Current recaptures count
	 */
	private int recaptureCount = 0;

	/**
	 * Current retry mode. Used on error flow.
	 */
	private int retryMode = 0;

	/**
	 * Number of retries left for current session.
	 */
	private int retriesLeft;

	/**
	 * Starts as a handler whose callback shows debug text as a toast; the reader gets this same
	 * instance in onCreate, and onReadyClicked later replaces the field with a plain handler for
	 * the timer.
	 */
	private Handler handler = new Handler(this::showDebugToast);
	private NfcAdapter nfcAdapter;
	private NfcReader reader;
	/**
	 * Last tag seen by handleIntent; kept even when reading can't start yet, so onReadyClicked can
	 * use it, and cleared on every reading error.
	 */
	private Tag nfcTag;
	private ResultCallback readCallback = new ResultCallback();
	private String documentId;
	/**
	 * True from startNfcReading until onStop or a retry resolution; while set, the timer stops
	 * rescheduling itself.
	 */
	private boolean readingInProgress = false;
	/**
	 * Set when the device has no NFC adapter, so onPause and onResume skip the foreground dispatch
	 * calls.
	 */
	private boolean nfcUnavailable = false;

	private long startTime;

	/**
	 * Connection timeout read in seconds and stored in milliseconds, e.g. 30 becomes 30000.
	 */
	private long timeoutMillis;

	/**
	 * Set in onDestroy so showFragment stops committing fragment transactions after the activity
	 * is gone.
	 */
	private boolean destroyed = false;

	/**
	 * Refuses to proceed when the SDK state is invalid; otherwise sends the user to NFC settings
	 * if NFC is off, or shows the processing screen and starts the timeout timer.
	 */
	@Override
	public void onReadyClicked() {

		if (checkRequirements()) {
			return;
		}

		if (LOG.enabled) {
			LOG.delegate.debug("Ready button clicked");
		}

		if (!nfcAdapter.isEnabled()) {
			Toast.makeText(getApplicationContext(), R.string.nfc_disabled_message, Toast.LENGTH_LONG).show();
			Intent nfcIntent = new Intent(Settings.ACTION_NFC_SETTINGS);
			startActivity(nfcIntent);
		} else {
			showProcessingScreen();
			startTime = System.currentTimeMillis();
			handler = new Handler();
			handler.post(timerTask);
			// A tag may already be here if it arrived while the hint screen was shown; if not,
			// reading starts later from handleIntent, since the state is now READY.
			LOG.debug("Tag value = " + (nfcTag != null));
			if (null != nfcTag) {
				if (LOG.enabled) {
					LOG.delegate.debug("Starting NFC activity_transition_screen");
				}
				startNfcReading(nfcTag);
			}
		}
	}

	/**
	 * Polls once a second while no read is running; once elapsed time exceeds the timeout it
	 * resolves as a lost connection. With a timeout of 0 it fires as soon as any time has passed,
	 * at the latest on the one-second recheck.
	 */
	final Runnable timerTask = new Runnable() {
		public void run() {
			if (!readingInProgress) {
				long currentTime = System.currentTimeMillis();
				if (currentTime - startTime > timeoutMillis) {
					if (LOG.enabled) {
						LOG.delegate.debug("To much waiting for eChip, redirecting to error screen");
					}
					resolveFlow(ErrorCodes.ECHIP_CONNECTION_LOST);
				} else {
					if (LOG.enabled) {
						LOG.delegate.debug("Update timer");
					}
					handler.postDelayed(this, 1000);
				}
			} else {
				if (LOG.enabled) {
					LOG.delegate.debug("Time check called but echip is activity_transition_screen");
				}
			}
		}
	};

	/**
	 * Back is ignored, so the screen is left only through the flow's own outcomes.
	 */
	@Override
	public void onBackPressed() {
		// do nothing
	}

	/**
	 * Resets the shared recapture count and reports ECHIP_SKIP through the read callback, which
	 * finishes with that error unless the state is RETRY_FLOW or RETRY_SCAN, where the callback
	 * drops it.
	 */
	@Override
	public void skipEChip() {

		if (checkRequirements()) {
			return;
		}

		if (LOG.enabled) {
			LOG.delegate.debug("Skipping capturing eChip");
		}
		CaptureState.recaptureCount = 0;
		readCallback.onReadingError(ErrorCodes.ECHIP_SKIP);
	}

	/**
	 * The presence screen's Next goes on to the hint screen.
	 */
	@Override
	public void next() {
		showHintScreen();
	}

	/**
	 * retryMode 0 (set by retryFlow, also the default) ends the capture with ECHIP_NO_VALID_KEY;
	 * retryMode 1 (set by retryScan) spends one retry and starts the ready path again.
	 */
	@Override
	public void onRetry() {

		if (checkRequirements()) {
			return;
		}

		LOG.info("Retry called with retry mode " + retryMode);
		if (retryMode == 0) {
			finishWithError(ErrorCodes.ECHIP_NO_VALID_KEY);
		} else if (retryMode == 1) {
			retriesLeft--;
			onReadyClicked();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_echip);

		nfcAdapter = NfcAdapter.getDefaultAdapter(this);
		// Both settings come from locationSettings.preferences; retriesLeft is the configured
		// budget minus retries already persisted, e.g. echipRetryCount 3 and retryCount 1 give 2.
		timeoutMillis = 1000 * locationSettings.preferences.getInt("echipConnectionTimeout", 0);
		retriesLeft = locationSettings.preferences.getInt("echipRetryCount", 1)
			- locationSettings.preferences.getInt("retryCount", 0);

		if (nfcAdapter == null) {
			if (LOG.enabled) {
				LOG.delegate.warn("NFC is not available for current device. Skipping");
			}
			showNoNfcScreen();
			nfcUnavailable = true;
			return;
		}

		// Copied from the shared CaptureState so a recapture counted by an earlier instance still
		// limits this one.
		recaptureCount = CaptureState.recaptureCount;

		LOG.debug("Activity created, intent = " + getIntent().toString() + " recaptures count = " + recaptureCount);

		Bundle bundle = getIntent().getExtras();
		if (null != bundle) {

			documentId = bundle.getString("documentId") != null ? bundle.getString("documentId") : "";
			BACSpecDO accessKey = new BACSpecDO(
				bundle.getString("documentNumber"),
				bundle.getString("dateOfBirth"),
				bundle.getString("dateOfExpiry"));
			BaseUi.sendDebugMessage(handler, "BAC: [" + accessKey.documentNumber + "]\n[" + accessKey.dateOfBirth +
				"]\n[" + accessKey.dateOfExpiry + "]");
			LOG.debug("Bundle ready");
			// The reader reports back through readCallback and gets the toast handler so its debug
			// messages show as toasts.
			reader = new NfcReader(readCallback, accessKey, getCacheDir());
			reader.handler = handler; // set handler into reader
			handleExtras(bundle);
		} else {
			if (LOG.enabled) {
				LOG.delegate.debug("Start Resolve Fragment");
			}
			// Without extras there is no access key, so this is treated like an invalid key and
			// uses up the single recapture.
			resolveFlow(ErrorCodes.ECHIP_NO_VALID_KEY);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// intentionally does not save any state
	}

	@Override
	public void onDestroy() {
		if (LOG.enabled) {
			LOG.delegate.debug("Destroying eChip activity");
		}
		super.onDestroy();
		destroyed = true;
	}

	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		if (LOG.enabled) {
			LOG.delegate.debug("New intent called");
		}
		// Plain tag-discovered intents are ignored; tags are taken from the intents the foreground
		// dispatch delivers.
		if (NfcAdapter.ACTION_TAG_DISCOVERED.equals(intent.getAction())) {
			if (LOG.enabled) {
				LOG.delegate.debug("Ignore NFC");
			}
			return;
		}
		handleIntent(intent);
	}

	@Override
	public void onPause() {
		if (LOG.enabled) {
			LOG.delegate.debug("Pausing eChip activity");
		}
		if (!nfcUnavailable)
			disableForegroundDispatch(this, nfcAdapter);
		super.onPause();
	}

	@Override
	public void onResume() {
		if (LOG.enabled) {
			LOG.delegate.debug("Resuming eChip activity");
		}
		super.onResume();
		if (nfcUnavailable)
			return;
		if (LOG.enabled) {
			LOG.delegate.debug("Setup foreground dispatch");
		}
		// Dispatch is enabled on every resume and disabled on every pause, as the NFC adapter
		// requires it only while the activity is in the foreground.
		enableForegroundDispatch(this, nfcAdapter, getIntent());
		// A read that onStop cancelled is offered again as a retry screen.
		if (state == FlowState.CANCELED) {
			retryScan();
		}
	}

	@Override
	public void onStop() {
		if (LOG.enabled) {
			LOG.delegate.debug("Stopping eChip activity");
		}
		super.onStop();
		// Stopping clears every pending timer run and marks no read as running.
		readingInProgress = false;
		if (handler != null) {
			if (LOG.enabled) {
				LOG.delegate.debug("Removing all callbacks from handler if pause called");
			}
			handler.removeCallbacksAndMessages(null);
		}
		// Only a read started from the processing screen is cancelled; a read that is already
		// handling the photo is left to finish and the state stays READY.
		if (reader != null && state == FlowState.READY) {
			if (reader.status == NfcReader.Status.PROCESSING_PHOTO) {
				return;
			}
			if (reader.status != NfcReader.Status.NOT_PROCESSING && reader.status != NfcReader.Status.PROCESSING_PHOTO) {
				if (NfcReader.LOG.enabled) {
					NfcReader.LOG.delegate.debug("Nfc activity_transition_screen cancelled");
				}
				reader.status = NfcReader.Status.NOT_PROCESSING;
				reader.cancelled = true;
				if (reader.task != null && (reader.task.getStatus() == AsyncTask.Status.RUNNING || reader.task.getStatus() == AsyncTask.Status.PENDING)) {
					if (NfcReader.LOG.enabled) {
						NfcReader.LOG.delegate.debug("Cancelling reading process");
					}
					reader.task.cancel(true);
				}
			} else {
				NfcReader.LOG.debug("No need to cancel, currentStatus = " + reader.status);
			}
			// Marks the read as cancelled so onResume shows the retry screen.
			state = FlowState.CANCELED;
		}
	}

	private void handleIntent(Intent intent) {
		LOG.debug("Handle intent" + intent.toString());
		if (intent.getExtras() != null) {
			Tag tag = (Tag) intent.getExtras().getParcelable(NfcAdapter.EXTRA_TAG);
			LOG.debug(tag + " is a tag");
			if (null != tag)
				nfcTag = tag;
			// The tag is stored in every state but read at once only while the processing screen
			// is shown.
			if (null != tag && state == FlowState.READY) {
				startNfcReading(tag);
			}
		}
	}

	/**
	 * Maps a reading error to its outcome: invalid key and lost connection go through resolveFlow,
	 * skip finishes the activity, and face decoding failure is passed to the flow as that status
	 * code without finishing.
	 */
	private void handleError(ErrorCodes error) {
		if (error == ErrorCodes.ECHIP_NO_VALID_KEY) {
			showDebugMessage("Invalid BAC");
			resolveFlow(ErrorCodes.ECHIP_NO_VALID_KEY);
		} else if (error == ErrorCodes.ECHIP_SKIP) {
			finishWithError(ErrorCodes.ECHIP_SKIP);
		} else if (error == ErrorCodes.ECHIP_FACE_DECODING_FAILED) {
			showDebugMessage("Failed to decode image");
			deliverResult(getIntent(), ErrorCodes.ECHIP_FACE_DECODING_FAILED.code);
		} else {
			showDebugMessage("Lost Connection");
			resolveFlow(ErrorCodes.ECHIP_CONNECTION_LOST);
		}
	}

	private void startNfcReading(Tag tag) {
		if (LOG.enabled) {
			LOG.delegate.debug("Start nfc activity_transition_screen");
		}

		readingInProgress = true;

		reader.start("ACTION_READ", tag);
	}

	private void handleExtras(Bundle extras) {
		// A relaunch asking to retry face scanning uses the same budget as a lost connection: with
		// echipRetryCount 3 and retryCount 0, retriesLeft is 3, so the stored retryCount becomes 1
		// and the retry screen shows.
		if (extras.getBoolean("retryEChipFaceScanning")) {
			if (retriesLeft <= 1) {
				skipEChip();
			} else {
				int retryCount = locationSettings.preferences.getInt("retryCount", 0) + 1;
				SharedPreferences.Editor editor = locationSettings.preferences.edit();
				editor.putInt("retryCount", retryCount);
				editor.apply();
				retryScan();
			}
		} else {
			showHintScreen();
		}
	}

	private void resolveFlow(ErrorCodes flowCase) {

		LOG.debug("Resolving flow for case: " + flowCase);

		// An invalid key allows one recapture: a count of 0 becomes 1, is shared through
		// CaptureState and shows the flow retry screen; a second invalid key finds 1 and skips.
		if (flowCase == ErrorCodes.ECHIP_NO_VALID_KEY) {
			if (recaptureCount == 1) {
				skipEChip();
			} else {
				readingInProgress = false;
				CaptureState.recaptureCount = ++recaptureCount;
				retryFlow();
			}
		} else if (flowCase == ErrorCodes.ECHIP_CONNECTION_LOST) {
			// retriesLeft is decremented only in onRetry, so with 2 left a lost connection shows
			// the retry screen, the retry leaves 1, and the next loss skips.
			if (retriesLeft <= 1) {
				skipEChip();
			} else {
				readingInProgress = false;
				// The retry count is persisted so the next instance subtracts it when computing
				// retriesLeft in onCreate.
				int retryCount = locationSettings.preferences.getInt("retryCount", 0) + 1;
				SharedPreferences.Editor editor = locationSettings.preferences.edit();
				editor.putInt("retryCount", retryCount);
				editor.apply();
				retryScan();
			}
		} else {
			if (LOG.enabled) {
				LOG.delegate.error("Flow code not resolved");
			}
		}
	}

	/**
	 * Forwards the status to the flow singleton as an eChip request result; with no flow instance
	 * the result is not delivered anywhere.
	 */
	private void deliverResult(Intent intent, int statusCode) {
		LOG.debug("EChip result is :" + statusCode);
		LorvarexFlow flow = LorvarexFlow.getInstance();
		if (null != flow) {
			flow.onActivityResult(SimpleFlow.REQUEST_CODE_ECHIP, statusCode, intent);
		}
	}

	private void finishWithError(ErrorCodes error) {
		Intent intent = getIntent();
		intent.putExtra("statusCode", error.code);
		intent.putExtra("errorMessage", getString(error.getDescriptionResId()));
		setResult(Activity.RESULT_CANCELED, intent);
		LOG.debug("Finishing capturing activity with error: " + error.code);
		// The flow receives status 0, while the intent carries the real error code and its message
		// text.
		deliverResult(intent, 0);
		finish();
	}

	private void saveChipData(PassportDO passportData) {
		EChipData.EChipDataBuilder chipData = new EChipData.EChipDataBuilder();
		chipData.dateOfBirth = DateUtils.formatBirthDate(passportData.dateOfBirth);
		chipData.dateOfExpiration = DateUtils.formatDate(passportData.dateOfExpiry);
		// Only lowercase m and f are mapped; any other value leaves gender unset.
		if ("m".equals(passportData.gender)) {
			chipData.gender = "Male";
		} else if ("f".equals(passportData.gender)) {
			chipData.gender = "Female";
		}
		LOG.debug("Date Of Birth format: " + chipData.dateOfBirth);
		LOG.debug("Date Of Expiry format: " + chipData.dateOfExpiration);
		chipData.nationality = passportData.nationality;
		chipData.issuingOrganization = passportData.issuingState;
		chipData.documentNumber = passportData.documentNumber;
		// full name is the given names followed by the surname
		StringBuilder fullName = new StringBuilder();
		for (String givenName : passportData.secondaryIdentifiers) {
			fullName.append(givenName);
			fullName.append(" ");
		}
		chipData.nameOfHolder = fullName.append(passportData.primaryIdentifier).toString();
		chipData.optionalData = passportData.personalNumber;

		Transaction captureResult = TransactionManager.getInstance().getCurrentTransaction();
		DocumentData document = null;
		// Chip data is attached to the transaction document whose id matches the launching
		// intent's documentId; if none matches, the data read is not stored.
		for (DocumentData candidate : captureResult.getDocumentDataList()) {
			if (candidate.getDocumentId().equals(documentId)) {
				document = candidate;
				break;
			}
		}

		if (document != null) {
			document.setEchipData(chipData.build());
		}
	}

	private void showHintScreen() {
		// NOT_READY makes handleIntent keep incoming tags without reading them.
		state = FlowState.NOT_READY;
		showFragment(Config.getInstance().getEChipViewConfigurations().get(EChipScreenType.HINT).getScreen());
	}

	private void showNoNfcScreen() {
		ViewFragment noNfcFragment = Config.getInstance().getEChipViewConfigurations().get(EChipScreenType.NO_NFC).getScreen();
		showFragment(noNfcFragment);
	}

	private void showProcessingScreen() {
		state = FlowState.READY;
		ViewFragment processingScreen = Config.getInstance().getEChipViewConfigurations().get(EChipScreenType.PROCESSING).getScreen();
		showFragment(processingScreen);
	}

	/**
	 * Error screen argument mode 0 pairs with retryMode 1, so the screen's retry rescans.
	 */
	private void retryScan() {
		retryMode = 1;
		state = FlowState.RETRY_SCAN;
		ViewFragment errorScan = Config.getInstance().getEChipViewConfigurations().get(EChipScreenType.ERROR).getScreen();
		Bundle bundle = new Bundle();
		bundle.putInt("mode", 0);
		errorScan.setArguments(bundle);
		showFragment(errorScan);
	}

	/**
	 * Error screen argument mode 1 pairs with retryMode 0, so the screen's retry ends the capture
	 * with an invalid key error.
	 */
	private void retryFlow() {
		retryMode = 0;
		state = FlowState.RETRY_FLOW;
		ViewFragment errorScan = Config.getInstance().getEChipViewConfigurations().get(EChipScreenType.ERROR).getScreen();
		Bundle bundle = new Bundle();
		bundle.putInt("mode", 1);
		errorScan.setArguments(bundle);
		showFragment(errorScan);
	}

	/**
	 * Each screen replaces whatever fragment occupies the frame container; after destruction
	 * nothing is committed.
	 */
	private void showFragment(ViewFragment fragment) {
		LOG.debug("Showing fragment " + fragment.getClass().getCanonicalName());
		if (destroyed)
			return;
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		transaction.replace(R.id.frameContainer, fragment);
		transaction.commit();
	}

	private void enableForegroundDispatch(Activity activity, NfcAdapter adapter, Intent intent) {
		if (LOG.enabled) {
			LOG.delegate.debug("Setup foreground dispatch");
		}
		// Single top makes tag intents reach this instance through onNewIntent instead of starting
		// a new activity.
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		// Mutable, so that the system can add the discovered tag to the intent.
		PendingIntent pendingIntent = PendingIntent.getActivity(activity.getApplicationContext(), 0, intent, PendingIntent.FLAG_MUTABLE);
		IntentFilter[] filters = new IntentFilter[1];
		// Only tags supporting IsoDep match the dispatch.
		String[][] techList = new String[][]{new String[]{IsoDep.class.getName()}};
		filters[0] = new IntentFilter();
		filters[0].addAction(NfcAdapter.ACTION_TECH_DISCOVERED);
		filters[0].addCategory(Intent.CATEGORY_DEFAULT);
		try {
			filters[0].addDataType("text/plain");
		} catch (IntentFilter.MalformedMimeTypeException e) {
			if (LOG.enabled) {
				LOG.delegate.error("Check your mime type.", e);
			}
			throw new EChipException("Check your mime type.");
		}
		if (LOG.enabled) {
			LOG.delegate.debug("Enable foreground dispatch");
		}
		adapter.enableForegroundDispatch(activity, pendingIntent, filters, techList);
	}

	private void disableForegroundDispatch(final Activity activity, NfcAdapter adapter) {
		adapter.disableForegroundDispatch(activity);
	}

	private void showDebugMessage(String message) {
		BaseUi.sendDebugMessage(handler, message);
	}

	// handler
	private boolean showDebugToast(Message msg) {
		String text = msg.getData().getString("com.lorvarex.DebugInfo");
		Toast.makeText(getApplicationContext(), text, Toast.LENGTH_LONG).show();
		return false;
	}

	/**
	 * Returns true when the SDK state is invalid, after letting CaptureState handle it; callers
	 * stop on true.
	 */
	private boolean checkRequirements() {
		if (!SdkState.isValid()) {
			CaptureState.handleInvalidState(this);
			return true;
		} else {
			return false;
		}
	}

	/**
	 * States that gate reading and error handling: reads start from tags only in READY, and
	 * reading errors are ignored in both retry states.
	 */
	private enum FlowState {
		NOT_READY,
		CANCELED,
		READY,
		RETRY_FLOW,
		RETRY_SCAN
	}

	public static Intent createIntent(Context context) {
		return new Intent(context, EChipActivity.class);
	}

	/**
	 * Receives the NfcReader's completion and error reports and turns them into results or retry
	 * screens.
	 */
	private class ResultCallback implements ReadCallback {
		@Override
		public void onReadingComplete(ReadResult activityResult) {
			int code = activityResult.status.code;
			// The activity finishes only on a successful data read, but the result is delivered
			// for every status. The data read is kept on its document; the decoded face goes to the
			// flow with the result.
			if (code == EChipEvent.DATA_READ.code) {
				saveChipData(activityResult.passport);
				finish();
			}
			if (activityResult.passport.face != null) {
				getIntent().putExtra("eChipFaceImage", activityResult.passport.face);
			}
			deliverResult(getIntent(), code);
		}

		@Override
		public void onReadingError(ErrorCodes error) {
			LOG.warn("On reading error: " + error);
			// Cleared so a later ready click can't restart reading with the tag that just failed.
			nfcTag = null;
			if (state == FlowState.RETRY_FLOW
				|| state == FlowState.RETRY_SCAN) {
				// do nothing
			} else {
				handleError(error);
			}
		}
	}

	/**
	 * Thrown when the dispatch filter's MIME type can't be parsed, which stops the resume that
	 * enabled dispatch.
	 */
	private class EChipException extends RuntimeException {

		EChipException(String message) {
			super(message);
		}
	}
}
