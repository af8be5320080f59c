package a.a.a.d.e;

import com.lorvarex.sdk.api.ApiCallback;

public class FaceSubscriber extends ApiSubscriber<Object> {
    public FaceSubscriber(ApiCallback callback) {
        super(callback);
    }
}
