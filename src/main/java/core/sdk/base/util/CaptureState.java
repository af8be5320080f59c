package core.sdk.base.util;

import android.app.Activity;

/**
 * What the eChip screens keep across their instances: the count of captures taken again for an
 * invalid chip key.
 */
public class CaptureState {

    public static int recaptureCount = 0;

    /**
     * A screen acted on while the SDK's state is not valid closes.
     */
    public static void handleInvalidState(final Activity activity) {
        activity.finish();
    }
}
