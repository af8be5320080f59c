package a.a.a.d.e;

import com.lorvarex.sdk.api.ApiCallback;

public class EnrolmentSubscriber extends ApiSubscriber<Object> {
    public EnrolmentSubscriber(ApiCallback callback) {
        super(callback);
    }
}
