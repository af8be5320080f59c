package a.a.a.e;

/**
 * The back end's base URL of the running flow.
 */
public class HostUrlUtils {
    public static String hostUrl;

    public static void setHostUrl(String url) {
        hostUrl = url;
    }

    public static String getHostUrl() {
        return hostUrl;
    }
}
