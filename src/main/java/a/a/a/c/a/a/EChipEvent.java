package a.a.a.c.a.a;

/**
 * Result codes of the eChip screen besides RESULT_CANCELED and the ErrorCodes ones.
 */
public enum EChipEvent {
    DATA_READ(2), IMAGE_DECODED(3), DOCUMENT_CAPTURE_TIMEOUT(4);

    public final int code;

    EChipEvent(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
