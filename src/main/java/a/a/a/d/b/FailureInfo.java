package a.a.a.d.b;

/**
 * A failed request or step: an ErrorCodes code and, when known, its message. ApiCallback's
 * implementations receive it (also named ApiError and ErrorResult in the first commit).
 */
public class FailureInfo {
    public int code;
    public String message;

    public FailureInfo(int code) {
        this.code = code;
    }

    public FailureInfo(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
