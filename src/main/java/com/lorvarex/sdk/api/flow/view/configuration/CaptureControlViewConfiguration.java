/*
 * Capture-control view configuration that adds nothing beyond the inherited screen fragment.
 */
package com.lorvarex.sdk.api.flow.view.configuration;

public class CaptureControlViewConfiguration extends BaseViewConfiguration {
}
