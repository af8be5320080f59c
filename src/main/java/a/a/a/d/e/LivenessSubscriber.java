package a.a.a.d.e;

import com.lorvarex.sdk.api.ApiCallback;

public class LivenessSubscriber extends ApiSubscriber<Object> {
    public LivenessSubscriber(ApiCallback callback) {
        super(callback);
    }
}
