package a.a.a.d.c;

import com.lorvarex.sdk.api.flow.enums.DocumentSide;
import com.lorvarex.sdk.api.model.BarcodeDetailsResponse;
import com.lorvarex.sdk.api.model.DocumentDetailsResponse;
import com.lorvarex.sdk.exceptions.IncorrectUrlException;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Path;
import rx.Observable;

public class DocumentServiceFactory extends ServiceFactory {
    public interface DocumentService {
        @POST("transactions/{transactionId}/documents")
        Observable<DocumentDetailsResponse> submitDocument(@Path("transactionId") String transactionId, @Body RequestBody body);

        @POST("transactions/{transactionId}/barcode")
        Observable<BarcodeDetailsResponse> submitBarcode(@Path("transactionId") String transactionId, @Body RequestBody body);

        @POST("transactions/{transactionId}/integrity")
        Observable<ResponseBody> submitIntegrity(@Path("transactionId") String transactionId, @Body RequestBody body);
    }

    /**
     * The image's shape, side and recapture count go as the query parameters shape, side and
     * recaptureCount.
     */
    public DocumentService create(String token, String hostUrl, String shape, DocumentSide side, int recaptureCount)
            throws IncorrectUrlException {
        Map<String, String> query = new LinkedHashMap<>();
        query.put("shape", shape);
        query.put("side", String.valueOf(side));
        query.put("recaptureCount", String.valueOf(recaptureCount));
        return create(DocumentService.class, token, hostUrl, Collections.emptyMap(), query);
    }

    public DocumentService createBarcode(String token, String hostUrl) throws IncorrectUrlException {
        return create(DocumentService.class, token, hostUrl, Collections.emptyMap(), Collections.emptyMap());
    }

    public DocumentService createIntegrity(String token, String hostUrl) throws IncorrectUrlException {
        return create(DocumentService.class, token, hostUrl, Collections.emptyMap(), Collections.emptyMap());
    }
}
