/*
 * Document preview view configuration that ties the inherited screen to the FRONT or BACK side
 * being previewed. The side is null until set.
 */
package com.lorvarex.sdk.api.flow.view.configuration;

import com.lorvarex.sdk.api.flow.view.configuration.enums.ConfigurationSide;

public class DocumentPreviewViewConfiguration extends BaseViewConfiguration {

    public ConfigurationSide previewSide;

    public ConfigurationSide getPreviewSide() {
        return previewSide;
    }

    public void setPreviewSide(ConfigurationSide previewSide) {
        this.previewSide = previewSide;
    }
}
