package a.a.a.d.e;

import com.lorvarex.sdk.api.ApiCallback;

public class EChipFaceSubscriber extends ApiSubscriber<Object> {
    public EChipFaceSubscriber(ApiCallback callback) {
        super(callback);
    }
}
