package core.lib.capture.processing.preflight;

import internal.sdk.core.detection.result.preflight.PreflightResult;

public interface PreflightListener {
    void onPreflightResult(PreflightResult result);
}
