package internal.sdk.core.util;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;

import java.util.Arrays;
import java.util.List;

/**
 * Device predicates for the camera preview and the capture overlay: the models whose cameras need
 * special handling, by Build.MODEL.
 */
public class DeviceUtils {
    public static final List<String> FOUR_BY_THREE_MODELS = Arrays.asList("GT-I9300", "GT-N7105");
    public static final List<String> RESTART_MODELS = Arrays.asList("LG-D802", "LG-D855");

    /**
     * Models whose preview frames need the processor to wait for the preview to be ready.
     */
    public enum Model {
        NEXUS_5X("Nexus 5X"), NEXUS_6P("Nexus 6P");

        public final String name;

        Model(String name) {
            this.name = name;
        }
    }

    public static boolean usesFourByThreeRatio() {
        return FOUR_BY_THREE_MODELS.contains(Build.MODEL);
    }

    public static boolean limitsFacePictureSize() {
        return usesFourByThreeRatio();
    }

    public static boolean forcesWidescreenPreview() {
        return false;
    }

    public static boolean hasWidescreenCamera() {
        return !usesFourByThreeRatio();
    }

    public static boolean isWidescreenDevice() {
        Resources resources = Resources.getSystem();
        int width = resources.getDisplayMetrics().widthPixels;
        int height = resources.getDisplayMetrics().heightPixels;
        return Math.max(width, height) * 9 >= Math.min(width, height) * 16;
    }

    public static boolean needsCameraRestart() {
        return RESTART_MODELS.contains(Build.MODEL);
    }

    public static boolean needsFlipOrientation() {
        return Build.MODEL.contains("Nexus 5X");
    }

    public static boolean needsPreviewDelay() {
        return needsCameraRestart();
    }

    public static boolean needsSizeCap() {
        return usesFourByThreeRatio();
    }

    public static boolean isBadQualityDevice() {
        return usesFourByThreeRatio();
    }

    public static boolean needsLargeMargin() {
        return needsCameraRestart();
    }

    /**
     * A display at least twice as tall as it is wide (18:9 and taller).
     */
    public static boolean isFullScreenDevice() {
        Resources resources = Resources.getSystem();
        int width = resources.getDisplayMetrics().widthPixels;
        int height = resources.getDisplayMetrics().heightPixels;
        return Math.max(width, height) >= Math.min(width, height) * 2;
    }

    /**
     * Models whose front camera is mounted upside down.
     */
    public static boolean isRotatedDevice() {
        return needsFlipOrientation();
    }

    public static boolean isSideRotatedDevice() {
        return false;
    }

    public static float strokeWidthForHeight(int height) {
        return Math.max(4f, height / 200f);
    }

    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
