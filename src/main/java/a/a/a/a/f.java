package a.a.a.a;

import a.a.a.e.ConnectManager;
import a.a.a.e.SdkPreferences;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;

import androidx.appcompat.app.AppCompatActivity;

import com.lorvarex.sdk.api.flow.LorvarexFlow;
import com.lorvarex.sdk.api.flow.SimpleFlow;

/**
 * The SDK's base screen: hands its result to the running flow (LorvarexFlow.onActivityResult with
 * the screen's request code), asks for the camera permission and answers the flow's location check.
 */
public class f extends AppCompatActivity {
    /**
     * The request code under which this screen's result reaches the flow.
     */
    public int resultRequestCode = SimpleFlow.REQUEST_CODE_DOCUMENT;
    public SdkPreferences locationSettings;
    public final CameraPermissionRequest captureConfig = new CameraPermissionRequest();

    /**
     * Whether a camera permission request is waiting for its answer.
     */
    public static class CameraPermissionRequest {
        public boolean pending;

        public void end() {
            pending = false;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        locationSettings = SdkPreferences.getInstance();
    }

    @Override
    public void onStart() {
        super.onStart();
        if (this instanceof ConnectManager.Listener && ConnectManager.getInstance() != null) {
            ConnectManager.getInstance().addListener((ConnectManager.Listener) this);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (ConnectManager.getInstance() != null) {
            ConnectManager.getInstance().listeners.remove(this);
        }
    }

    public void finishWithResult(Intent data, int resultCode) {
        setResult(resultCode, data);
        LorvarexFlow flow = LorvarexFlow.getInstance();
        if (flow != null) {
            flow.onActivityResult(resultRequestCode, resultCode, data);
        }
        finish();
    }

    public void onCameraPermissionDenied() {
        captureConfig.pending = true;
        requestPermissions(new String[]{Manifest.permission.CAMERA}, 0);
    }

    /**
     * Ends the screen without a result the flow can use.
     */
    public void showError(String message) {
        finishWithResult(new Intent().putExtra("errorMessage", message), RESULT_CANCELED);
    }

    /**
     * The user's cancel: ends the screen, and the flow cancels the transaction.
     */
    public void cancelTransaction() {
        finishWithResult(new Intent().putExtra("TransactionCanceledByUser", true), RESULT_CANCELED);
    }

    public void continueWithoutLocation() {
        finishLocationCheck(RESULT_OK);
    }

    public void requestLocationEnabling() {
        startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
        finishLocationCheck(SimpleFlow.REJECT_LOCATION_SETTINGS);
    }

    /**
     * The location check's answer goes to the flow as the geolocation result (0x115).
     */
    public void finishLocationCheck(int resultCode) {
        LorvarexFlow flow = LorvarexFlow.getInstance();
        if (flow != null) {
            flow.onActivityResult(SimpleFlow.REQUEST_CODE_GEOLOCATION_PERMISSIONS, resultCode, new Intent());
        }
    }
}
