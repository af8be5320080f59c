package a.a.a.d.e;

import a.a.a.e.SdkPreferences;

import com.lorvarex.sdk.api.ApiCallback;
import com.lorvarex.sdk.api.core.LorvarexApiImpl;
import com.lorvarex.sdk.api.flow.model.SessionTokenCredentials;
import com.lorvarex.sdk.api.model.ConfigurationDetails;

import lorvarex.ConfigurationData.ConfigurationResponse;

/**
 * Stores the session's properties from the configuration before the callback.
 */
public class ConfigurationSubscriber extends ApiSubscriber<ConfigurationResponse> {
    public final SdkPreferences sdkPreferences;

    public ConfigurationSubscriber(SessionTokenCredentials credentials, ConfigurationDetails details,
                                   ApiCallback callback, SdkPreferences sdkPreferences) {
        super(callback);
        this.sdkPreferences = sdkPreferences;
    }

    @Override
    public void onNext(ConfigurationResponse response) {
        LorvarexApiImpl.saveSessionProperties(sdkPreferences, response.getUserName(), response.getConfiguration());
        super.onNext(response);
    }
}
