package core.lib.capture.processing.preflight;

import a.a.a.e.ImageUtils;
import a.a.a.e.Logger;

import android.graphics.PointF;

import com.lorvarex.sdk.api.flow.enums.DocumentShape;

import core.lib.capture.processing.image.ImageListener;
import internal.sdk.core.detection.result.preflight.PreflightResult;
import internal.sdk.core.util.IndicatorColor;

import java.util.Locale;

/**
 * The capture screen's preflight of camera frames (NV21). It judges the light (mean luminance) and
 * the focus (mean gradient of the luminance) of each frame; a frame good on both is kept as the
 * document's image (the frame itself, in grey), a frame good on one only shows yellow.
 */
public class ImageProcessor {
    public static final Logger LOG = new Logger(ImageProcessor.class);
    public static final int MIN_BRIGHTNESS = 60;
    public static final int MAX_BRIGHTNESS = 200;
    public static final double MIN_SHARPNESS = 8.0;

    public enum State {WAITING_FOR_IMAGE, WAITING_FOR_PROCESSING, PROCESSING_IMAGE, WAITING_FOR_FINISH, FINISHED}

    public final DocumentShape documentShape;
    public State state = State.WAITING_FOR_IMAGE;
    public byte[] frame;
    public int width;
    public int height;
    public PreflightListener preflightListener;
    public ImageListener imageListener;

    public ImageProcessor(DocumentShape documentShape) {
        this.documentShape = documentShape;
    }

    /**
     * The frames' size as the camera delivers them (width by height of the NV21 image).
     */
    public void init(int frameHeight, int frameWidth, PreflightListener preflightListener, ImageListener imageListener) {
        this.width = frameWidth;
        this.height = frameHeight;
        this.preflightListener = preflightListener;
        this.imageListener = imageListener;
    }

    public synchronized void setState(State state) {
        // Once finishing, only FINISHED may follow.
        if ((this.state == State.FINISHED || this.state == State.WAITING_FOR_FINISH) && state != State.FINISHED) {
            return;
        }
        this.state = state;
    }

    public void reset() {
        state = State.WAITING_FOR_IMAGE;
        frame = null;
    }

    public void release() {
        preflightListener = null;
        imageListener = null;
    }

    public PreflightResult process(byte[] nv21) {
        setState(State.PROCESSING_IMAGE);
        PreflightResult result = new PreflightResult();
        if (nv21 == null || nv21.length < width * height || width < 2 || height < 2) {
            return result;
        }
        long sum = 0;
        long gradient = 0;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int luma = nv21[y * width + x] & 0xff;
                sum += luma;
                if (x > 0) {
                    gradient += Math.abs(luma - (nv21[y * width + x - 1] & 0xff));
                }
            }
        }
        double brightness = (double) sum / (width * height);
        double sharpness = (double) gradient / ((width - 1) * height);
        boolean lit = brightness >= MIN_BRIGHTNESS && brightness <= MAX_BRIGHTNESS;
        boolean focused = sharpness >= MIN_SHARPNESS;
        result.indicatorColor = lit && focused ? IndicatorColor.GREEN : lit || focused ? IndicatorColor.YELLOW : IndicatorColor.RED;
        result.corners = new PreflightResult.Corners();
        result.corners.topLeft = new PointF(width * 0.1f, height * 0.1f);
        result.corners.topRight = new PointF(width * 0.9f, height * 0.1f);
        result.corners.bottomRight = new PointF(width * 0.9f, height * 0.9f);
        result.corners.bottomLeft = new PointF(width * 0.1f, height * 0.9f);
        if (lit && focused) {
            result.document = new PreflightResult.Document();
            result.document.image = ImageUtils.lumaBitmap(nv21, width, height);
            if (imageListener != null) {
                imageListener.setFeature(String.format(Locale.ROOT, "{\"brightness\":%.1f,\"sharpness\":%.1f}", brightness, sharpness));
            }
        }
        LOG.debug(String.format(Locale.ROOT, "Preflight: brightness %.1f, sharpness %.1f", brightness, sharpness));
        return result;
    }

    /**
     * On the main thread: shows the preflight, and hands over a kept image unless processing was
     * stopped meanwhile; otherwise the next frame may come.
     */
    public void deliver(PreflightResult result) {
        if (preflightListener != null) {
            preflightListener.onPreflightResult(result);
        }
        if (state == State.WAITING_FOR_FINISH || state == State.FINISHED) {
            setState(State.FINISHED);
            return;
        }
        setState(State.WAITING_FOR_IMAGE);
        if (result.document != null && result.document.image != null && imageListener != null) {
            imageListener.onImageCaptured(result.document.image);
        }
    }
}
