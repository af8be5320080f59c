package a.a.a.d.c;

import com.lorvarex.sdk.exceptions.IncorrectUrlException;

import java.util.Collections;

import lorvarex.ConfigurationData.ConfigurationResponse;
import retrofit2.http.GET;
import rx.Observable;

public class ConfigurationServiceFactory extends ServiceFactory {
    public interface ConfigurationService {
        @GET("configuration")
        Observable<ConfigurationResponse> fetch();
    }

    public ConfigurationService create(String token, String hostUrl) throws IncorrectUrlException {
        return create(ConfigurationService.class, token, hostUrl, Collections.emptyMap(), Collections.emptyMap());
    }
}
