package internal.sdk.core.util;

public class RatioUtils {
    /**
     * The height that keeps the given height:width ratio for a width (1.333333 gives 4:3 portrait).
     */
    public static int heightForWidth(double ratio, int width) {
        return (int) Math.round(width * ratio);
    }
}
