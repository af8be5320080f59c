package a.a.a.d.b;

import a.a.a.a.DeviceInfo;

public class MetaDataConfig {
    public DeviceInfo deviceInfo;
    public boolean locationEnabled;
    public boolean permissionsDeclined;

    public MetaDataConfig(DeviceInfo deviceInfo, boolean locationEnabled, boolean permissionsDeclined) {
        this.deviceInfo = deviceInfo;
        this.locationEnabled = locationEnabled;
        this.permissionsDeclined = permissionsDeclined;
    }
}
