package a.a.a.d.e;

import com.lorvarex.sdk.api.ApiCallback;

public class IntegritySubscriber extends ApiSubscriber<Object> {
    public IntegritySubscriber(ApiCallback callback) {
        super(callback);
    }
}
