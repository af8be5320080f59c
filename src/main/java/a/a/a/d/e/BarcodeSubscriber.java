package a.a.a.d.e;

import com.lorvarex.sdk.api.ApiCallback;

public class BarcodeSubscriber extends ApiSubscriber<Object> {
    public BarcodeSubscriber(ApiCallback callback) {
        super(callback);
    }
}
