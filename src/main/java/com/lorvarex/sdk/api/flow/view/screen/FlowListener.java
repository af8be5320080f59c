/*
 * Callbacks a screen uses to tell the host to move on or to end the flow.
 */
package com.lorvarex.sdk.api.flow.view.screen;

public interface FlowListener {

    void continueFlow();

    void stopFlow();
}
