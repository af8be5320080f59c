/*
 * Callbacks a preview screen uses to accept or retake the captured document.
 */
package com.lorvarex.sdk.api.flow.view.screen;

public interface DocumentPreviewListener {

    void submit();

    void recapture();
}
