package a.a.a.d.c;

import com.lorvarex.sdk.api.model.EChipDetailsResponse;
import com.lorvarex.sdk.api.model.EChipFaceDetailsResponse;
import com.lorvarex.sdk.exceptions.IncorrectUrlException;

import java.util.Collections;

import okhttp3.RequestBody;
import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Path;
import rx.Observable;

public class EChipServiceFactory extends ServiceFactory {
    public interface EChipService {
        @POST("transactions/{transactionId}/echip")
        Observable<EChipDetailsResponse> submitEChip(@Path("transactionId") String transactionId, @Body RequestBody body);

        @POST("transactions/{transactionId}/echip/face")
        Observable<EChipFaceDetailsResponse> submitEChipFace(@Path("transactionId") String transactionId, @Body RequestBody body);
    }

    public EChipService create(String token, String hostUrl) throws IncorrectUrlException {
        return create(EChipService.class, token, hostUrl, Collections.emptyMap(), Collections.emptyMap());
    }
}
