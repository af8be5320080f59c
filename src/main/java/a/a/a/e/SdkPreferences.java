package a.a.a.e;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's preferences store (one SharedPreferences file), set up by Api.getInstance(Context).
 */
public class SdkPreferences {
    public static final String NAME = "com.lorvarex.sdk.preferences";
    public static final String GEOLOCATION_MODE = "geoLocationMode";
    public static SdkPreferences instance;
    public final SharedPreferences preferences;

    public SdkPreferences(Context context) {
        preferences = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static synchronized void init(Context context) {
        if (instance == null) {
            instance = new SdkPreferences(context.getApplicationContext());
        }
    }

    public static SdkPreferences getInstance() {
        return instance;
    }

    public String get(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    public void put(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public void put(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    public void put(String key, int value) {
        putInt(key, value);
    }

    public void putInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    public int getInt(String key, int defaultValue) {
        return preferences.getInt(key, defaultValue);
    }

    /**
     * -1 until the user has answered the location screens (SimpleFlow.GEOLOCATION_DEFAULT_VALUE).
     */
    public int getGeolocationMode() {
        return preferences.getInt(GEOLOCATION_MODE, -1);
    }

    public void setGeolocationMode(int mode) {
        putInt(GEOLOCATION_MODE, mode);
    }

    public boolean isGeolocationAllowed() {
        return preferences.getInt("isGeoLocationAllowed", 0) == 1;
    }
}
