package a.a.a.d.c;

import a.a.a.d.b.MetaData;

import com.google.gson.Gson;
import com.lorvarex.sdk.api.model.TransactionDetailsResponse;
import com.lorvarex.sdk.exceptions.IncorrectUrlException;

import java.util.Collections;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Path;
import rx.Observable;

public class TransactionServiceFactory extends ServiceFactory {
    public interface TransactionService {
        @POST("transactions")
        Observable<TransactionDetailsResponse> start(@Body RequestBody body);

        @POST("transactions/{transactionId}/cancel")
        Observable<ResponseBody> cancel(@Path("transactionId") String transactionId, @Body RequestBody body);
    }

    public TransactionService create(String token, String hostUrl) throws IncorrectUrlException {
        return create(TransactionService.class, token, hostUrl, Collections.emptyMap(), Collections.emptyMap());
    }

    /**
     * The transaction's metadata goes with the start as JSON in the X-Transaction-Metadata header.
     */
    public TransactionService create(String token, String hostUrl, MetaData metaData) throws IncorrectUrlException {
        return create(TransactionService.class, token, hostUrl,
                Collections.singletonMap("X-Transaction-Metadata", new Gson().toJson(metaData)), Collections.emptyMap());
    }
}
