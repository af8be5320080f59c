package a.a.a.d.e;

import com.lorvarex.sdk.api.ApiCallback;

public class EChipSubscriber extends ApiSubscriber<Object> {
    public EChipSubscriber(ApiCallback callback) {
        super(callback);
    }
}
