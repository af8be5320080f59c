package core.sdk.base.echip.reader;

import com.lorvarex.sdk.api.ErrorCodes;

import core.sdk.base.echip.reader.result.ReadResult;

/**
 * What the chip reader reports, on the main thread.
 */
public interface ReadCallback {
    void onReadingComplete(ReadResult result);

    void onReadingError(ErrorCodes error);
}
