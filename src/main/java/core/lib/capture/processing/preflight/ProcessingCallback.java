package core.lib.capture.processing.preflight;

import internal.sdk.core.detection.result.preflight.PreflightResult;
import rx.functions.Action1;

/**
 * Hands a frame's preflight to the screen (on the main thread).
 */
public class ProcessingCallback implements Action1<PreflightResult> {
    public final ImageProcessor processor;

    public ProcessingCallback(ImageProcessor processor) {
        this.processor = processor;
    }

    @Override
    public void call(PreflightResult result) {
        processor.deliver(result);
    }
}
