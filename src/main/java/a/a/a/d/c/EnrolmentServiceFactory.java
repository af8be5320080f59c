package a.a.a.d.c;

import com.lorvarex.sdk.api.model.EnrolmentDetailsResponse;
import com.lorvarex.sdk.exceptions.IncorrectUrlException;

import java.util.Collections;

import okhttp3.RequestBody;
import retrofit2.http.Body;
import retrofit2.http.POST;
import rx.Observable;

public class EnrolmentServiceFactory extends ServiceFactory {
    public interface EnrolmentService {
        @POST("enrolments")
        Observable<EnrolmentDetailsResponse> enrol(@Body RequestBody body);
    }

    public EnrolmentService create(String token, String hostUrl) throws IncorrectUrlException {
        return create(EnrolmentService.class, token, hostUrl, Collections.emptyMap(), Collections.emptyMap());
    }
}
