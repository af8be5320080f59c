package a.a.a.d.c;

import com.lorvarex.sdk.api.model.FaceDetailsResponse;
import com.lorvarex.sdk.exceptions.IncorrectUrlException;

import java.util.Collections;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Path;
import rx.Observable;

public class FaceServiceFactory extends ServiceFactory {
    public interface FaceService {
        @POST("transactions/{transactionId}/face")
        Observable<FaceDetailsResponse> submitFace(@Path("transactionId") String transactionId, @Body RequestBody body);

        @POST("transactions/{transactionId}/face/end")
        Observable<ResponseBody> endFace(@Path("transactionId") String transactionId);

        @POST("transactions/{transactionId}/liveness")
        Observable<ResponseBody> submitLiveness(@Path("transactionId") String transactionId, @Body RequestBody body);
    }

    public FaceService create(String token, String hostUrl) throws IncorrectUrlException {
        return create(FaceService.class, token, hostUrl, Collections.emptyMap(), Collections.emptyMap());
    }

    public FaceService createLiveness(String token, String hostUrl) throws IncorrectUrlException {
        return create(FaceService.class, token, hostUrl, Collections.emptyMap(), Collections.emptyMap());
    }
}
