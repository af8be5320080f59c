package a.a.a.d.b;

/**
 * What a new transaction tells the back end about the device and its location (sent as JSON in
 * the X-Transaction-Metadata header by TransactionServiceFactory).
 */
public class MetaData {
    public String device;
    public String osVersion;
    public String sdkVersion;
    public boolean locationEnabled;
    public boolean permissionsDeclined;
    public Double latitude;
    public Double longitude;

    public MetaData(MetaDataConfig config) {
        device = config.deviceInfo.getDevice();
        osVersion = config.deviceInfo.getOsVersion();
        sdkVersion = config.deviceInfo.getSdkVersion();
        locationEnabled = config.locationEnabled;
        permissionsDeclined = config.permissionsDeclined;
    }

    public MetaData(MetaDataConfig config, MetaDataBuilder location) {
        this(config);
        latitude = location.getLatitude();
        longitude = location.getLongitude();
    }
}
