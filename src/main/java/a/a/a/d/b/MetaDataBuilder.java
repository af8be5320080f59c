package a.a.a.d.b;

/**
 * The device's coordinates for a transaction; -1 while unknown.
 */
public class MetaDataBuilder {
    public double latitude = -1d;
    public double longitude = -1d;

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }
}
