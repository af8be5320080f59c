package a.a.a.d.e;

import com.lorvarex.sdk.api.ApiCallback;

public class FaceEndSubscriber extends ApiSubscriber<Object> {
    public FaceEndSubscriber(ApiCallback callback) {
        super(callback);
    }
}
