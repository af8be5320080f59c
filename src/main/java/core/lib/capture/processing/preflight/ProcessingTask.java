package core.lib.capture.processing.preflight;

import internal.sdk.core.detection.result.preflight.PreflightResult;
import rx.functions.Func1;

/**
 * Runs the preflight of one frame (off the main thread).
 */
public class ProcessingTask implements Func1<byte[], PreflightResult> {
    public final ImageProcessor processor;

    public ProcessingTask(ImageProcessor processor) {
        this.processor = processor;
    }

    @Override
    public PreflightResult call(byte[] frame) {
        return processor.process(frame);
    }
}
