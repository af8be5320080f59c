/*
 * Declares a capture hint's lifecycle: configure it for a document shape and focus state, then
 * show, hide, reset and report completion.
 */
package com.lorvarex.sdk.api.flow.view.screen;

import com.lorvarex.sdk.api.flow.enums.DocumentShape;

public interface CaptureHintView {

    void initHintView(DocumentShape shape, boolean hasFocus);

    boolean isHintFinished();

    void initHint();

    void showHint();

    void hideHint();

    void resetHint();
}
