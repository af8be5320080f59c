package a.a.a.a;

import android.os.Build;

/**
 * The device and the SDK's version, logged at the start and sent with each transaction.
 */
public class DeviceInfo {
    public static final String SDK_VERSION = "1.0.0";
    public static final int SDK_VERSION_CODE = 1;

    public static DeviceInfo getDeviceInfo() {
        return new DeviceInfo();
    }

    public String getDevice() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    public String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public String getSdkVersion() {
        return SDK_VERSION;
    }

    public int getVersionCode() {
        return SDK_VERSION_CODE;
    }
}
