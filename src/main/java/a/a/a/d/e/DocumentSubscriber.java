package a.a.a.d.e;

import com.lorvarex.sdk.api.ApiCallback;

public class DocumentSubscriber extends ApiSubscriber<Object> {
    public DocumentSubscriber(ApiCallback callback) {
        super(callback);
    }
}
