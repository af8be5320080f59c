/*
 * Static one-line helpers, sharing no state and callable in any order, each perform a single cast
 * or constructor call on an Android platform type and return the result unchanged.
 */
package androidx.core.os;

import android.graphics.ImageDecoder;
import android.graphics.RenderNode;
import android.graphics.text.LineBreakConfig;
import android.os.OutcomeReceiver;
import android.text.BoringLayout;
import android.text.Layout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.WindowInsets;

public final class LocaleListCompat$$ExternalSyntheticApiModelOutline0 {
    /**
     * The cast does no check beyond the language's own: a null argument comes back as null, and an
     * object of another type throws ClassCastException.
     */
    public static ImageDecoder.OnHeaderDecodedListener castToHeaderDecodedListener(Object obj) {
        return (ImageDecoder.OnHeaderDecodedListener) obj;
    }

    public static RenderNode createRenderNode(String str) {
        return new RenderNode(str);
    }

    public static LineBreakConfig.Builder createLineBreakConfigBuilder() {
        return new LineBreakConfig.Builder();
    }

    public static OutcomeReceiver castToOutcomeReceiver(Object obj) {
        return (OutcomeReceiver) obj;
    }

    /**
     * All eleven arguments are forwarded in the same order to the BoringLayout constructor;
     * nothing is validated or defaulted here.
     */
    public static BoringLayout createBoringLayout(CharSequence charSequence, TextPaint textPaint, int outerWidth, Layout.Alignment alignment, float spacingMult, float spacingAdd, BoringLayout.Metrics metrics, boolean includePad, TextUtils.TruncateAt truncateAt, int ellipsizedWidth, boolean useFallbackLineSpacing) {
        return new BoringLayout(charSequence, textPaint, outerWidth, alignment, spacingMult, spacingAdd, metrics, includePad, truncateAt, ellipsizedWidth, useFallbackLineSpacing);
    }

    public static WindowInsets.Builder createWindowInsetsBuilder() {
        return new WindowInsets.Builder();
    }
}
